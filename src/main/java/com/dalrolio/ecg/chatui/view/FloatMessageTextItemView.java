/*
 * Shows a text chat message as one styled line: an optional knight icon, the sender name, the body
 * in either its original or translated form, and a tappable translate icon at the end. setMessage
 * stores the bound item, picks original or translated text using TranslateHelper.hasTranslated,
 * and attaches a row click listener that wraps MessageFloatClick. The translate icon's
 * ClickableSpan switches between original and translated text. When no valid translation exists
 * yet, it starts an asynchronous request whose result is posted back to the content view.
 * mClickHandled is shared by the span and the row wrapper, so a tap already handled by the icon is
 * skipped by the row listener.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateResult;
import com.dalrolio.ecg.chatui.helper.MessageFloatClick;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

public class FloatMessageTextItemView extends LinearLayout {
    private static final String TAG = "FloatMessageTextItemView";
    private TextView mContentView;
    /**
     * The item currently bound to this row; the posted translation check compares against it to
     * detect that the row has been rebound.
     */
    protected IMessageView mMessageView;
    /**
     * Set by TranslateClickSpan and cleared by MessageClickWrap, which skips exactly one row click
     * while it is set.
     */
    protected boolean mClickHandled;

    public FloatMessageTextItemView(Context context) {
        super(context);
    }

    public FloatMessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatMessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContentView stays null until inflation finishes, so setMessage needs the view to have
        // been inflated from its layout.
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_float_message_content);
    }

    public <T extends IMessageView> void setMessage(BaseQuickAdapter adapter, BaseViewHolder holder, T messageView) {
        // A null item leaves the previous binding and text in place.
        if (messageView == null) {
            return;
        }
        mMessageView = messageView;
        setMessageContent();
        setMessageClick(adapter, holder);
    }

    private void setMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            // LinkMovementMethod is what delivers taps to ClickableSpan, so without it the
            // translate icon would not respond.
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();
                // 显示翻译结果
                if (TranslateHelper.hasTranslated(msgItem)) {
                    setTranslateMessageContent();
                } else {
                    setOriginalMessageContent();
                }
            }
        }
    }

    private void setOriginalMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem)mMessageView;
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem= (MsgItem) messageItem.getMessage().getMessage();
                // Marking the item as forced to its original language feeds the toggle test in
                // TranslateClickSpan, so the next tap on the icon asks for the translation.
                msgItem.hasTranslated = false;
                msgItem.isTranslatedByForce = false;
                msgItem.isOriginalLangByForce = true;
                Spannable contentSpan = TextMessageHelper.getText(getContext(), mContentView, messageItem.getMessage());
                mContentView.setText(getContentSpan(messageItem, msgItem, contentSpan));
            }
        }
    }

    private void setTranslateMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();

                // The translated text is wrapped as a plain SpannableString, so it carries none of
                // the spans that TextMessageHelper adds to the original.
                Spannable spannable = new SpannableString(msgItem.translateMsg);
                mContentView.setText(getContentSpan(messageItem, msgItem, spannable));
            }
        }
    }


    private void setMessageClick(BaseQuickAdapter adapter, BaseViewHolder holder) {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            MessageFloatClick messageFloatClick = new MessageFloatClick(adapter, holder, this, messageItem.getMessage());
            MessageClickWrap clickWrap = new MessageClickWrap(adapter, holder, messageFloatClick);
            mContentView.setOnClickListener(clickWrap);
        }
    }

    private void setTranslateTextOnUIThread(final MsgItem msgItem) {
        if (mContentView != null) {
            // post runs the update on the view's UI thread, which lets the translation callback
            // call this from any thread.
            mContentView.post(new Runnable() {

                @Override
                public void run() {
                    // The row may now show another message; render only if it still shows this one.
                    if (mMessageView instanceof TextMessageItem
                            && ((TextMessageItem) mMessageView).getMessage().getMessage() == msgItem) {
                        setTranslateMessageContent();
                    }
                }
            });
        }
    }

    private SpannableStringBuilder getContentSpan(TextMessageItem messageItem, MsgItem msgItem, Spannable spannable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The knight icon needs both switches enabled and a non-null icon from the item.
        if (SwitchManager.isEnable("ecg_chat_knight_icon_show") && SwitchManager.isEnable("knight_arena")) {
            Drawable icon = messageItem.getKnightIcon();
            if (icon != null) {
                int line = mContentView.getLineHeight();
                int itemHeight = icon.getIntrinsicHeight();
                // Scales the icon so its height matches the text line height. For example, with a
                // 30 px line and a 90×60 icon the scale is 0.5 and the bounds become 45×30.
                double postScale = (double) line / (double) itemHeight;
                icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * postScale), (int) (icon.getIntrinsicHeight() * postScale));
                ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                // Inserts a placeholder character at index 0 for the ImageSpan to draw over.
                builder.insert(0, "1");
                builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (messageItem != null && messageItem.getMessage() != null && messageItem.getMessage().getSender() != null) {
            String name = messageItem.getMessage().getSender().getName(true);
            if (!TextUtils.isEmpty(name)) {
                int start = builder.length();
                builder.append(name).append(": ");
                // The color covers the name plus the two characters of ": ".
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#DEDEDE")), start, start + name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // An empty body is skipped, so the line can end right after the sender name.
        if (!TextUtils.isEmpty(spannable)) {
            int start = builder.length();
            builder.append(spannable);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#B8AC84")), start, start + spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        appendTranslate(builder, msgItem);
        return builder;
    }


    private void appendTranslate(SpannableStringBuilder builder, final MsgItem msgItem) {
        try {
            if (msgItem != null) {
                if (isTranslateButtonVisible(msgItem)) {
                    // The icon covers the second of these two spaces, so one space remains as a
                    // gap before it.
                    builder.append("  ");
                    Drawable translateDrawable = getContext().getResources().getDrawable(com.dalrolio.chatservice.R.drawable.translate_animation_btn);
                    int line = mContentView.getLineHeight();
                    int itemHeight = translateDrawable.getIntrinsicHeight();
                    double postScale = (double) line / (double) itemHeight;
                    translateDrawable.setBounds(0, 0, (int) (translateDrawable.getIntrinsicWidth() * postScale), (int) (translateDrawable.getIntrinsicHeight() * postScale));
                    // No alignment argument is passed, so this icon uses ImageSpan's default
                    // bottom alignment, unlike the baseline-aligned knight icon.
                    ImageSpan span = new ImageSpan(translateDrawable);
                    int end = builder.length();
                    int start = end - 1;//图标占用最后一个字符
                    if (start < 0) {
                        return;
                    }
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A click span on the same single character makes only the icon tappable.
                    ClickableSpan clickable = new TranslateClickSpan(msgItem);
                    builder.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // If an error occurs, the line is shown without the icon span, though any spaces
            // already appended stay in the text.
            SDKLog.e(TAG, "appendTranslate err:", e);
        }
    }

    /**
     * Returns false for a null item, the user's own message, a tip message, translation turned off
     * for the item, the ecg_chat_translate switch being off, or a message whose source language
     * equals the target language.
     */
    private boolean isTranslateButtonVisible(MsgItem msgItem) {
        if (msgItem == null
                || msgItem.isSelfMsg()
                || msgItem.isTipMsg()) {
            return false;
        }
        boolean translateEnable = TranslateHelper.isTranslateEnable(msgItem);
        //未开启翻译功能，不显示翻译按钮
        if (!translateEnable) {
            return false;
        }
        //ecg_chat_translate 关闭后，不显示翻译按钮
        if (SwitchManager.isDisable("ecg_chat_translate")) {
            return false;
        }
        //如果原文和目标语言相同，则不显示翻译按钮
        if (msgItem.isOriginalSameAsTargetLang()) {
            return false;
        }
        return true;
    }

    private class TranslateClickSpan extends ClickableSpan {
        private MsgItem msgItem;

        public TranslateClickSpan(MsgItem msgItem) {
            this.msgItem = msgItem;
        }

        @Override
        public void onClick(View widget) {
            SDKLog.d(TAG, "onClick");
            // The flag is set before the early return, so the row click is suppressed even when
            // the tap changes nothing.
            mClickHandled = true;
            if (null == msgItem || msgItem.canNotShowTranslateQuickActionMenu()) {
                return;
            }
            //已显示翻译时恢复原文，否则显示翻译
            if (msgItem.canShowTranslateMsg() || (msgItem.isTranslatedByForce && !msgItem.isOriginalLangByForce)) {
                setOriginalMessageContent();
            } else {
                // When a valid translation is already stored, it is shown at once and the flags
                // record a forced translation. Otherwise a translation request is started.
                if (msgItem.isTranslateMsgValid()) {
                    msgItem.hasTranslated = true;
                    msgItem.isTranslatedByForce = true;
                    msgItem.hasTranslatedByForce = true;
                    msgItem.isOriginalLangByForce = false;
                    setTranslateMessageContent();
                } else {
                    // isTranslating is cleared on both success and error. On error the text stays
                    // as it was.
                    msgItem.isTranslating = true;
                    TranslateHelper.translate(msgItem, new Translate.Listener() {
                        @Override
                        public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                            msgItem.isTranslating = false;
                            msgItem.isOriginalLangByForce = false;
                            // Rendering goes through setTranslateTextOnUIThread, which draws only
                            // if this row still shows the same MsgItem.
                            setTranslateTextOnUIThread(msgItem);
                        }

                        @Override
                        public void onTranslateError(TranslateEntry entry) {
                            msgItem.isTranslating = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards row clicks to the wrapped listener, except for the one click that follows a tap the
     * translate span has already handled.
     */
    protected class MessageClickWrap implements View.OnClickListener {
        final View.OnClickListener listener;
        final BaseQuickAdapter adapter;
        final BaseViewHolder holder;

        MessageClickWrap(BaseQuickAdapter adapter, BaseViewHolder holder, View.OnClickListener listener) {
            this.adapter = adapter;
            this.holder = holder;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mClickHandled) {
                mClickHandled = false;
                return;
            }
            if (listener != null)
                listener.onClick(v);
        }
    }
}
