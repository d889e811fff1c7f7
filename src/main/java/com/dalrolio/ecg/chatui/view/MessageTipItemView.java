/*
 * Renders a tip row made of an optional time header above a tip line. setMessage accepts only a
 * TipMessageItem, shows or hides the time header from the item's showTimeTip flag, then hands the
 * tip text view to TipMessageHelper to fill in the content.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.helper.TipMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 提示消息的ItemView
 */
public class MessageTipItemView extends SkinCompatLinearLayout {
    private TextView mTimeTipView;
    private TextView mTipView;

    public MessageTipItemView(Context context) {
        super(context);
    }

    public MessageTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up after inflation; calling setMessage before this would dereference
        // null fields.
        initItemView();
    }

    private void initItemView() {
        mTimeTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_tip);
    }

    public <T extends IMessageView> void setMessage(T messageView) {
        // Other message types leave the row unchanged.
        if (messageView == null || !(messageView instanceof TipMessageItem)) {
            return;
        }

        setTimeTip(messageView);
        setMessageContent(messageView);
    }

    //设置显示时间
    private <T extends IMessageView> void setTimeTip(T messageView) {
        if (messageView.showTimeTip()) {
            mTimeTipView.setText(messageView.getTimeTip());
            mTimeTipView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row collapses and takes no space for the missing
            // header.
            mTimeTipView.setVisibility(GONE);
        }
    }

    //设置消息内容
    public <T extends IMessageView> void setMessageContent(T messageView) {
        // Callers must pass a TipMessageItem: only setMessage checks the type, and this cast
        // throws for anything else.
        TipMessageItem tipMessageItem = (TipMessageItem) messageView;
        TipMessageHelper.setTip(mTipView, tipMessageItem);
    }
}
