/*
 * Draws a red packet message row. RedPackageUIHelper turns the message into a state number, and
 * that state drives the title colour, background, icon, tip text and tap behaviour. The base send
 * indicators and error tip are always hidden for this row. Content taps go through
 * MessageClickWrap, so in choice mode they toggle selection instead.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.helper.RedPackageUIHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

import skin.support.content.res.SkinCompatResources;

public class MessageRedPackageItemView extends MessageItemView {

    private View mContentContainer;
    private TextView mRedPackageTitle;
    private ImageView mRedPackageIcon;
    private TextView mRedPackageContent;

    public MessageRedPackageItemView(Context context) {
        super(context);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mRedPackageTitle = findViewById(R.id.ecg_chatui_chat_message_red_package_title);
        mRedPackageIcon = findViewById(R.id.ecg_chatui_chat_message_red_package_image);
        mRedPackageContent = findViewById(R.id.ecg_chatui_chat_message_red_package_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        // Any other view-model type returns, leaving the previous body untouched.
        if (message == null || !(message instanceof RedPackageMessageItem)) {
            return;
        }
        setRedPackageContent(adapter, holder, (RedPackageMessageItem) message);
    }

    @Override
    protected <T extends IMessageView> void setSendState(T message) {
        // Both send indicators are hidden whatever the message state.
        if(mSendProgress != null) {
            mSendProgress.setVisibility(View.GONE);
        }
        if(mSendFailView!=null){
            mSendFailView.setVisibility(View.GONE);
        }
    }

    @Override
    protected <T extends IMessageView> void setErrorTip(T message) {
        // The inline error tip is hidden for every red packet row.
        if(mErrorTipView != null) {
            mErrorTipView.setVisibility(GONE);
        }
    }

    private void setRedPackageContent(BaseQuickAdapter adapter, BaseViewHolder holder,RedPackageMessageItem message) {
        // The helper receives the title view as well as the message when it builds the title text.
        mRedPackageTitle.setText(RedPackageUIHelper.getTitle(getContext(),mRedPackageTitle,message));
        int state = RedPackageUIHelper.getRedPackageState(message);
        View.OnClickListener clickListener;
        // When the new UI is enabled and the state is 3, a tap shows the status tip dialog. Any
        // other case uses MessageClick with this view and the inner message.
        if (RedPackageManager.isNewUIEnable() && state == 3){
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedPackageUIHelper.showStatusTipDialog(getContext());
                }
            };
        }else {
            clickListener = new MessageClick(adapter, holder, this, message.getMessage());
        }
        // Either listener is wrapped, so in choice mode a tap toggles selection instead of opening
        // the packet or the dialog.
        mContentContainer.setOnClickListener(new MessageClickWrap(adapter,holder,clickListener));
        // The background depends on both direction (received or sent) and state. The icon, title
        // colour and tip text below depend on state, and the icon also depends on the message.
        int bgResId = RedPackageUIHelper.getBackgroundResId(message.isReceive(),state);
		if(mContentContainer!=null) ViewCompat.setBackground(mContentContainer, SkinCompatResources.getDrawable(getContext(), bgResId));
        Drawable icon = RedPackageUIHelper.getIcon(message,state);
		if(mRedPackageIcon!=null) mRedPackageIcon.setImageDrawable(icon);
        int colorResId = RedPackageUIHelper.getColorResId(state);
		if(mRedPackageTitle!=null) mRedPackageTitle.setTextColor(SkinCompatResources.getColor(getContext(),colorResId));
        String tip = RedPackageUIHelper.getRedPackageTip(state);
		if(mRedPackageContent!=null) mRedPackageContent.setText(tip);
    }
}
