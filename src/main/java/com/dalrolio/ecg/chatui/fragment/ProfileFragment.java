package com.dalrolio.ecg.chatui.fragment;

import com.dalrolio.ecg.chatui.lib.R;

/** Profile tab of the older main screen (MainActivity). */
public class ProfileFragment extends TabNameFragment {

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getTabName() {
        return R.string.ecg_chatui_tab_profile;
    }
}
