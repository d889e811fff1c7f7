package com.dalrolio.ecg.chatui.fragment;

import com.dalrolio.ecg.chatui.lib.R;

/** Timeline tab of the older main screen (MainActivity). */
public class TimeLineFragment extends TabNameFragment {

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }

    @Override
    protected int getTabName() {
        return R.string.ecg_chatui_tab_timeline;
    }
}
