/*
 * Shows a single line of notice text in the title view bound after inflation, and ignores setTitle
 * when that view was not found.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

public class TopNoticeView extends RelativeLayout {

    private TextView mTitleView;

    public TopNoticeView(Context context) {
        super(context);
    }

    public TopNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_top_notice_title);
    }

    /**
     * Safe to call before inflation finishes; the text is then dropped, not stored for later.
     */
    public void setTitle(String message) {
        if (mTitleView != null) {
            mTitleView.setText(message);
        }
    }
}
