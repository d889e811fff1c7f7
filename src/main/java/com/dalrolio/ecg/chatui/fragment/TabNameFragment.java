package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

/** A tab page of the older main screen (MainActivity) that shows its tab's name. */
abstract class TabNameFragment extends BaseFragment {
    /** The string resource of the tab's name. */
    protected abstract int getTabName();

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onQueryData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TextView view = (TextView) inflater.inflate(R.layout.ecg_chatui_fragment_text, container, false);
        view.setText(getTabName());
        return view;
    }
}
