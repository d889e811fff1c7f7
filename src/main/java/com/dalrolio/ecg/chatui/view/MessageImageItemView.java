/*
 * Shows an image message row by looking up its content container and ImageView after inflation.
 * Binding is handed entirely to ImageMessageHelper.setImageMessage.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.helper.ImageMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

public class MessageImageItemView extends MessageItemView {

    private View mContentContainer;
    private ImageView mContentView;

    public MessageImageItemView(Context context) {
        super(context);
    }

    public MessageImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T messageView) {
        // The item is passed on without any type check, so ImageMessageHelper decides how to
        // handle a null item or a non-image item.
        ImageMessageHelper.setImageMessage(mContentView, messageView);
    }
}
