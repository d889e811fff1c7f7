/*
 * Chat tab whose first and second pages are both ChatFragment.newInstance(1000); isSecondEnter
 * returns false and the switch and tab-view hooks are empty.
 */
package com.dalrolio.ecg.chatui.fragment;

import androidx.fragment.app.Fragment;

import com.dalrolio.ecg.chatui.activity.ChatMainActivity;

public class ChatSecretSeaAreaTabFragment extends ChatTabFragment {
    private static final String TAG = "ChatSecretSeaAreaTabFragment";

    @Override
    public void setTabTip(ChatFragment fragment, int unReadCount) {
        // Unread counts go to tab 1000 of ChatMainActivity, only when checkActivity accepts the
        // current activity.
        if (ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).setTabTip(1000, unReadCount);
        }
    }

    @Override
    public Fragment newFirstInstance() {
        return ChatFragment.newInstance(1000);
    }

    @Override
    public Fragment newSecondInstance() {
        return ChatFragment.newInstance(1000);
    }

    @Override
    public boolean isSecondEnter() {
        return false;
    }

    @Override
    public void switchActivity() {
    }

    @Override
    public void updateTabView() {

    }
}
