/*
 * Shows a BuildUpMessage row with a title, link-enabled content and an optional expiry tip.
 * Backgrounds and text colors depend on whether BuildUpMessageHelper reports the message as
 * expired. setMessageContent loads the item into the shared mHelper and derives the title,
 * content, styling and tip from it. Clicks on both the container and the content go through
 * MessageClickWrap to MessageClick. startCountDownTimer writes the remaining time into the tip
 * every second and restyles the row when the timer finishes. mTimer keeps the timer so
 * stopCountDownTimer can cancel it.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.impl.message.BuildUpMessage;
import com.dalrolio.ecg.chatui.helper.BuildUpMessageHelper;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.BuildUpMessageItem;

public class MessageBuildUpItemView extends MessageItemView {
    private static final String TAG = "MessageBuildUpItemView";

    private CountDownTimer mTimer;

    private View mContainer;
    private View mTitleContainer;
    private TextView mTitleView;
    private View mContentContainer;
    private TextView mContentView;
    private TextView mTipView;
    /**
     * One helper per view, reloaded on each bind, so its answers always refer to the latest bound
     * item.
     */
    private BuildUpMessageHelper mHelper = new BuildUpMessageHelper();


    public MessageBuildUpItemView(Context context) {
        super(context);
    }

    public MessageBuildUpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageBuildUpItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContainer = findViewById(R.id.ecg_chatui_chat_message_container);

        mTitleContainer = findViewById(R.id.ecg_chatui_chat_message_content_title_container);
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_content_title);

        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_content);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_content_tip);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T messageView) {
        SDKLog.d(TAG, "setMessageContent");
        if (messageView != null && messageView instanceof BuildUpMessageItem) {
            BuildUpMessageItem buildUpMessageItem = (BuildUpMessageItem) messageView;
            // Any other item type or payload returns without changing the row.
            if (!(buildUpMessageItem.getMessage() instanceof BuildUpMessage)) return;
            mHelper.setMessageItem(buildUpMessageItem);

            // Expiry is read once and used for both the title and the styling, so the two cannot
            // disagree within a single bind.
            boolean expire = mHelper.isExpire();
            mTitleView.setText(mHelper.getTitle(expire));

            // Lets clickable spans in the content receive taps.
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            mContentView.setText(mHelper.getContent(getContext(), mContentView, buildUpMessageItem.getMessage()));

            setMessageExpire(adapter, holder, expire);

            MessageClick messageClick = new MessageClick(adapter, holder, this, buildUpMessageItem.getMessage());
            MessageClickWrap clickWrap = new MessageClickWrap(adapter, holder, messageClick);
            // The same wrapper is set on both views, so a tap on either one reaches MessageClick.
            mContainer.setOnClickListener(clickWrap);
            mContentView.setOnClickListener(clickWrap);
        }
    }

    private void setMessageExpire(BaseQuickAdapter adapter, BaseViewHolder holder, boolean expire) {
        // first is the title container's background and second is the content container's
        // background.
        Pair<Drawable, Drawable> bg = mHelper.getBackground(getContext(), expire);
        ViewCompat.setBackground(mTitleContainer, bg.first);
        ViewCompat.setBackground(mContentContainer, bg.second);

        int color = mHelper.getTextColor(getContext(), expire);
        mTitleView.setTextColor(color);
        mContentView.setTextColor(color);

        // When the helper does not support expiry, the tip is hidden with GONE and takes no space.
        if (mHelper.isSupportExpire()) {
            mTipView.setText(mHelper.getExpireTip(expire));
            mTipView.setVisibility(VISIBLE);
        } else {
            mTipView.setVisibility(GONE);
        }
    }

    private void startCountDownTimer(BaseQuickAdapter adapter, BaseViewHolder holder) {
        // getExpireDuration is in seconds and is converted to milliseconds. For example, 90
        // becomes 90,000 ms, and a tick at 89,000 ms left shows "00:01:29".
        long duration = mHelper.getExpireDuration() * 1000L;
        mTimer = new CountDownTimer(duration, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTipView.setText(TimeUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Expiry is queried again instead of being assumed true, and the backgrounds,
                // colors and tip are reapplied.
                setMessageExpire(adapter, holder, mHelper.isExpire());
            }
        };
        mTimer.start();
    }

    private void stopCountDownTimer() {
        if (mTimer != null) {
            // The reference is kept after cancel, so calling this again is harmless.
            mTimer.cancel();
        }
    }
}
