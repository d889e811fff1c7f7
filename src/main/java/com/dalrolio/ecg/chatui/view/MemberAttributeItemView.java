/*
 * Shows one member attribute as a title, a content text and a toggle button that expands or
 * collapses the content. Binding sets the title and starts in the collapsed state. The button then
 * switches between getAttributeContent(false) and getAttributeContent(true) and swaps its icon to
 * match. The expanded state is stored as a Boolean tag on the content view, so it belongs to the
 * view and is reset to collapsed on every bind.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MemberAttributeItem;

import skin.support.widget.SkinCompatLinearLayout;

public class MemberAttributeItemView extends SkinCompatLinearLayout {

    private TextView mTitleView;
    private TextView mContentView;
    private ImageView mImageView;

    public MemberAttributeItemView(Context context) {
        super(context);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_title);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_text);
        mImageView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_attribute_button);
    }

    public <T extends IMessageView> void setMessage(T messageView) {
        if (messageView == null) {
            return;
        }
        // The caller must pass a MemberAttributeItem; any other IMessageView type throws
        // ClassCastException here.
        MemberAttributeItem messageItem = (MemberAttributeItem) messageView;
        setMemberAttributeContent(messageItem);
    }

    private void setMemberAttributeContent(final MemberAttributeItem message) {
        //设置标题
        mTitleView.setText(message.getAttributeTitle());

        //设置内容，默认折叠
        collapseMemberAttribute(message);

        // Each bind replaces the listener, so it always acts on the most recently bound item.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppend()) {
                    collapseMemberAttribute(message);
                } else {
                    appendMemberAttribute(message);
                }
            }
        });
    }

    private boolean isAppend() {
        // A missing or non-Boolean tag counts as collapsed.
        Object tag = mContentView.getTag();
        if (tag != null && tag instanceof Boolean)
            return (boolean) tag;
        return false;
    }

    private void collapseMemberAttribute(MemberAttributeItem message) {
        mContentView.setText(message.getAttributeContent(false));
        mContentView.setTag(false);

        // The collapsed state shows the append icon, and the expanded state shows the collapse
        // icon.
        mImageView.setImageResource(com.dalrolio.chatservice.R.drawable.chat_item_member_attribute_append);
    }

    private void appendMemberAttribute(MemberAttributeItem message) {
        mContentView.setText(message.getAttributeContent(true));
        mContentView.setTag(true);

        mImageView.setImageResource(com.dalrolio.chatservice.R.drawable.chat_item_member_attribute_collapse);
    }
}
