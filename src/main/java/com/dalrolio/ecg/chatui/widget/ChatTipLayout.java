/*
 * Shows a tip title and an action button inside a linear layout, finding both child views once
 * inflation finishes. setTitle and setButton fill them in and do nothing if the layout lacks
 * either view.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class ChatTipLayout extends SkinCompatLinearLayout {

    private TextView mTitleView;
    private TextView mButtonView;

    public ChatTipLayout(Context context) {
        super(context);
    }

    public ChatTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The lookups run only after the children are inflated; a view built in code without these
     * children keeps null fields, and the setters' null checks cover that case.
     */
    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_chat_fragment_tip_title);
        mButtonView = findViewById(R.id.ecg_chatui_chat_fragment_tip_button);
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * The new listener replaces any earlier one on the button.
     */
    public void setButton(CharSequence text, View.OnClickListener listener) {
        if (mButtonView != null) {
            mButtonView.setText(text);
            mButtonView.setOnClickListener(listener);
        }
    }
}
