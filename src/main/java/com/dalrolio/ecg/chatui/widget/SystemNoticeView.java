/*
 * Shows a notice message as the sender's name, a colon and the message's formatted text in an
 * EmojiTextView. The text and its spans come from TextMessageHelper, so emoji and styling are
 * kept.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.EmojiTextView;

public class SystemNoticeView extends RelativeLayout {
    private EmojiTextView mTitleView;
    public SystemNoticeView(Context context) {
        super(context);
    }

    public SystemNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = (EmojiTextView) findViewById(R.id.ecg_chatui_alliance_notice_title);
    }

    /**
     * Does nothing when the title view was not found. A sender named X whose message reads hi is
     * shown as X:hi, with no space after the colon.
     */
    public void setTitle(IMessage message) {
        if (mTitleView != null) {
            Spannable span = TextMessageHelper.getText(getContext(),mTitleView,message);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(message.getSender().getName());
            builder.append(":");
            builder.append(span);
            // NORMAL buffer type is enough because the text is replaced whole on each call and
            // never edited in place.
            mTitleView.setText(builder, TextView.BufferType.NORMAL);

        }
    }
}
