/*
 * Runs the chat screen. onCreate reads the channel type from the launching intent and records it
 * in ChatServiceController, then sets ChatFragmentNew as the fragment before the base activity
 * builds the view. Depending on feature flags it registers the current user with the timeline
 * service, and for some channel types it shows the mask-word dialog. Back and exit are intercepted
 * so that an open custom-channel setting or a pending dummy-host action is cleared instead of
 * closing the screen.
 */
package com.dalrolio.chatservice.view;

import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.host.DummyHost;
import com.dalrolio.chatservice.host.ITimeLine;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.view.actionbar.MyActionBarActivity;

public final class ChatActivity extends MyActionBarActivity {

    /**
     * Taken from the "channelType" extra. It stays 0 when the intent has no extras.
     */
    public int channelType;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (null != data) {
            bundle = new Bundle(data);
            // Bundle.getInt returns 0 when the key is absent, so extras without "channelType"
            // still set channel type 0. Only negative values are skipped.
            if (data.getInt("channelType") >= 0) {
                channelType = data.getInt("channelType");
                ChatServiceController.setCurrentChannelType(channelType);
            }
        }
        // Assigned, like bundle above, before super.onCreate, so both are already set when the
        // base class's onCreate runs.
        fragmentClass = ChatFragmentNew.class;
        ChatServiceController.toggleFullScreen(false, true, this);
        super.onCreate(savedInstanceState);
        if (ECGUtils.timeLineEnable() && !ECGUtils.timeLineCommentOptEnable()) { //评论版不一样
            // Any missing user field returns from onCreate early, which also skips the mask-word
            // dialog below.
            if (UserManager.getInstance().getCurrentUserId() == null)
                return;
            if (UserManager.getInstance().getCurrentUser() == null)
                return;
            if (UserManager.getInstance().getCurrentUser().userName == null)
                return;
            ITimeLine.Factory.instance().createUser(getApplicationContext(), UserManager.getInstance().getCurrentUserId(), UserManager.getInstance().getCurrentUser().serverId + "", UserManager.getInstance().getCurrentUser().userName);

        }
        if (channelType == 0 || channelType == 10 || channelType == 1 || channelType == 8
                || channelType == 6) {
            MaskWordManager.showDialog(this);
        }
    }

    @Override
    protected void showBackground() {
        fragmentLayout.setBackgroundResource(R.drawable.ui_paper_3c);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies this activity's channel type to the shared controller each time the activity
        // resumes.
        ChatServiceController.setCurrentChannelType(channelType);
    }

    @Override
    public void onBackButtonClick() {
        // While the fragment is showing the custom channel setting and the channel type is 6, back
        // only hides that setting instead of leaving.
        if (ChatServiceController.getChatFragment() != null && ChatServiceController.getChatFragment().isSettingCustomChannel
                && (ChatServiceController.getCurrentChannelType() == 6)) {
            ChatServiceController.getChatFragment().hideCustomChannelSetting(true);
        } else {
            super.onBackButtonClick();
        }
    }

    @Override
    protected void dispatchBackPressed() {
        if (ChatServiceController.getChatFragment() != null && ChatServiceController.getChatFragment().isSettingCustomChannel
                && (ChatServiceController.getCurrentChannelType() == 6)) {
            ChatServiceController.getChatFragment().hideCustomChannelSetting(true);
        } else {
            super.dispatchBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // Sends hardware back through the same custom-channel check as the on-screen back button.
        dispatchBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void exitActivity() {
        // With a dummy host holding a pending actionAfterResume, this call only clears that action
        // and keeps the activity open.
        if (ChatServiceController.getInstance().isInDummyHost()
                && ((DummyHost) ChatServiceController.getInstance().host).actionAfterResume != null) {
            ((DummyHost) ChatServiceController.getInstance().host).actionAfterResume = null;
        } else {
            super.exitActivity();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
