package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

/** Profile tab of the older main screen (MainActivity): a page that shows its tab's name. */
public class ProfileFragment extends BaseFragment {

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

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
        view.setText(R.string.ecg_chatui_tab_profile);
        return view;
    }
}
