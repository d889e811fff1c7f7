/*
 * A chat tab whose first and second instances are both ChatFragment built with 1003. It never
 * enters the second and leaves updateTabView and switchActivity empty. It forwards tips for any
 * fragment to ChatMainActivity with 1003, without the current-fragment check that the country and
 * alliance tabs make.
 */
package com.dalrolio.ecg.chatui.fragment;

import androidx.fragment.app.Fragment;

import com.dalrolio.ecg.chatui.activity.ChatMainActivity;

public class ChatBattleCampFragment extends ChatTabFragment {
    private static final String TAG = "ChatBattleCampFragment";
    @Override
    public void setTabTip(ChatFragment fragment, int tip) {
        if (ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity)getActivity()).setTabTip(1003, tip);
        }
    }

    @Override
    public Fragment newFirstInstance() {
        return ChatFragment.newInstance(1003);
    }

    @Override
    public Fragment newSecondInstance() {
        return ChatFragment.newInstance(1003);
    }

    @Override
    public boolean isSecondEnter() {
        return false;
    }

    @Override
    public void updateTabView() {

    }

    @Override
    public void switchActivity() {

    }
}
