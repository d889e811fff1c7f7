/*
 * Screen that hosts a ConversationFragment configured with the block arguments, below an action
 * bar titled from the language table. Back opens ChatMainActivity before finishing. showActivity
 * starts this screen with a reorder-to-front flag and a slide-in animation.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

@Skinable
public class BlockConversationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "BlockActivity";
    /**
     * Kept here because BaseFragmentActivity has no action bar field.
     */
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_block_conversation);
        // The fragment is set up before the action bar, right after the layout with its container
        // is in place.
        initFragment(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initFragment(Bundle savedInstanceState) {
        Fragment fragment;
        // The fragment is added only on a fresh create. After a restore, the fragment manager has
        // already recreated it, so it is found by its class-name tag rather than added twice.
        if (savedInstanceState == null) {
            fragment = ConversationFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ecg_chatui_fragment_container, fragment, ConversationFragment.class.getName()).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }
        // Block arguments are set in both branches, which relies on the tag lookup finding the
        // restored fragment.
        fragment.setArguments(ConversationFragment.getBlockArgs());
    }

    private void initView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangKey("101744"));
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the add button fall into an empty branch, so only back and close act.
        if (v.getId() == R.id.ecg_chatui_actionbar_add) {
            // the add button does nothing on this screen
        } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    @Override
    protected void onBack() {
        // Opens ChatMainActivity with 999 before finishing this screen through the base onBack.
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    /**
     * Ignores a null or finishing caller. REORDER_TO_FRONT brings an existing instance forward
     * instead of stacking a new one. The right-to-left slide mirrors the exit animation in finish,
     * and any launch exception is logged.
     */
    public static void showActivity(final Activity act) {
        try {
            if (act != null && !act.isFinishing()) {
                Intent i = new Intent(act, BlockConversationActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                act.startActivity(i);
                act.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
