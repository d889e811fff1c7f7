/*
 * Screen that hosts a FriendFragment below an action bar titled from the language table, with its
 * add button disabled. Back opens ChatMainActivity before finishing. showActivity launches the
 * screen with a reorder-to-front flag and a slide-in animation.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

@Skinable
public class ChatFriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ChatFriendActivity";
    private Actionbar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_friends);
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
        // Adds the fragment only on a fresh create. After a restore, the fragment manager brings
        // it back itself, and the tag lookup's result goes unused.
        if (savedInstanceState == null) {
            FriendFragment fragment = FriendFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ecg_chatui_fragment_container, fragment, FriendFragment.class.getName()).commit();
        } else {
            getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName());
        }
    }

    private void initView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangKey("132512"));
        // Add is disabled, and onClick has no branch for it.
        mActionbar.setAddEnable(false);
        mActionbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only back and close are handled; other action bar clicks do nothing.
        if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    @Override
    protected void onBack() {
        // Returns to ChatMainActivity with 999, then finishes through the base onBack.
        ChatMainActivity.showActivity(this, 999);
        super.onBack();
    }

    /**
     * Same launch rules as BlockConversationActivity.showActivity: null or finishing callers are
     * skipped, an existing instance is reordered to the front, and failures are logged.
     */
    public static void showActivity(final Activity act) {
        try {
            if (act != null && !act.isFinishing()) {
                Intent i = new Intent(act, ChatFriendActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                act.startActivity(i);
                act.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
