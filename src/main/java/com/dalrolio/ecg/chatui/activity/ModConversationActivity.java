/*
 * Shows a single ConversationFragment configured by ConversationFragment.getModArgs under a fixed
 * title. On first creation the fragment is added to the container with its class-name tag; after
 * recreation the same tag finds it again, and in both cases it receives those arguments. Going
 * back starts ChatMainActivity before the base back handling. showActivity starts this screen with
 * a slide animation and reuses an existing instance.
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
public class ModConversationActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ModActivity";
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_mod_conversation);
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
        Fragment conversationFragment;
        // Without saved state the fragment is created and added; with saved state the
        // FragmentManager has restored it, so it is found by tag instead of being added twice.
        if (savedInstanceState == null) {
            conversationFragment = ConversationFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationFragment, ConversationFragment.class.getName())
                    .commit();
        } else {
            conversationFragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }
        // The mod arguments are applied in both branches.
        conversationFragment.setArguments(ConversationFragment.getModArgs());
    }

    private void initView() {
        mActionbar = findViewById(R.id.ecg_chatui_actionbar);
        // The title text is looked up through LanguageManager by its key.
        mActionbar.setTitle(LanguageManager.getLangKey("132000"));
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add button is ignored on this screen; only back and close are handled.
        if (v.getId() != R.id.ecg_chatui_actionbar_add) {
            if (v.getId() == R.id.ecg_chatui_actionbar_back) {
                onBack();
            } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
                onClose();
            }
        }
    }

    @Override
    protected void onBack() {
        // ChatMainActivity is started with the value 999 before the base back handling runs.
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, ModConversationActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance to the front instead
                // of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right,
                        com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }

    }
}
