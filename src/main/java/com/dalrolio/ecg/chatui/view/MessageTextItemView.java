/*
 * Binds a text chat message into an inflated layout and shows an optional translation beneath it.
 * setMessageContent renders the text through TextMessageHelper and puts one shared click wrapper
 * on both the container and the text. setTranslateText and setOriginText re-render the original
 * text, then show or hide the translation divider, translation text and tip together. The
 * OnUIThread variants post the same work to the main looper through a Handler created on first
 * use, so they can be called from other threads.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

/**
 * 消息展示的ItemView
 */
public class MessageTextItemView extends MessageItemView {
    /**
     * Child views are looked up once in initView; the translation views and button are
     * null-checked before use, while the container and text view are assumed to exist.
     */
    private View mContentContainer;
    private TextView mContentView;
    private View mTranslateDivider;
    private TextView mTranslateView;
    private TextView mTranslateTipView;
    private ImageView mTranslateButton;
    /**
     * Created on the first runOnUIThread call and reused for every later post.
     */
    private Handler mHandler;

    public MessageTextItemView(Context context) {
        super(context);
    }

    public MessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups must wait until the children are inflated; before this call every view field is
        // null.
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_content);
        mTranslateDivider = findViewById(R.id.ecg_chatui_chat_message_translate_divider);
        mTranslateView = (TextView) findViewById(R.id.ecg_chatui_chat_message_translate_content);
        mTranslateTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_translate_tip);
        mTranslateButton = (ImageView) findViewById(R.id.ecg_chatui_chat_message_translate);
    }

    public View getContainer() {
        return mContentContainer;
    }

    public TextView getContentView() {
        return mContentView;
    }

    /**
     * One color is applied to both the original and the translated text so the two stay matched.
     */
    public void setContentTextColor(int color) {
        if (mContentView != null) {
            mContentView.setTextColor(color);
        }
        if (mTranslateView != null) {
            mTranslateView.setTextColor(color);
        }
    }

    public ImageView getTranslateButton() {
        return mTranslateButton;
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, final T view) {
        // Any other message type is ignored, which leaves the previous content and listeners of a
        // recycled view in place.
        if (view == null || !(view instanceof TextMessageItem)) {
            return;
        }
        TextMessageItem textMessageView = (TextMessageItem) view;
        TextMessageHelper.setText(this, textMessageView);
        MessageClick messageClick = new MessageClick(adapter, holder, this, textMessageView.getMessage());
        // The same wrapper instance goes on both the container and the text view, so a tap on
        // either one runs the same MessageClick.
        MessageItemView.MessageClickWrap messageClickWrap = new MessageItemView.MessageClickWrap(adapter, holder, messageClick);
        mContentContainer.setOnClickListener(messageClickWrap);
        mContentView.setOnClickListener(messageClickWrap);
    }

    public void setOriginText() {
        // Assumes the stored message view is a TextMessageItem; any other type makes this cast
        // throw ClassCastException.
        TextMessageItem textMessageView = (TextMessageItem) this.mMessageView;
        mContentView.setText(TextMessageHelper.getText(getContext(), mContentView, textMessageView.getMessage()));
        // Passing nulls hides the divider, translation and tip, since TextUtils.isEmpty treats
        // null as empty.
        setTranslate(null, null);
    }

    /**
     * Can be called from a worker thread: the strings are captured as finals and applied later on
     * the main thread, after any work already queued there.
     */
    public void setTranslateTextOnUIThread(final String translate, final String translateTip) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setTranslateText(translate, translateTip);
            }
        });
    }

    public void setTranslateButtonVisibleOnUIThread(final boolean visible) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setTranslateButtonVisible(visible);
            }
        });
    }

    public void setTranslateText(String translate, String translateTip) {
        // Re-renders the original text first, so the translation sits under a fresh copy, then
        // hides the translate button because a translation is now on screen.
        mContentView.setText(TextMessageHelper.getText(getContext(), mContentView, mMessageView.getMessage()));
        setTranslate(translate, translateTip);
        setTranslateButtonVisible(false);
    }

    public void setTranslateButtonVisible(boolean visible) {
        if (mTranslateButton != null) {
            mTranslateButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void setTranslate(String translate, String translateTip) {
        if (mTranslateDivider != null) {
            // The divider follows the translation text, not the tip, so a tip with no translation
            // is shown alone without a divider.
            mTranslateDivider.setVisibility(TextUtils.isEmpty(translate) ? GONE : VISIBLE);
        }
        if (mTranslateView != null) {
            mTranslateView.setText(translate);
            mTranslateView.setVisibility(TextUtils.isEmpty(translate) ? GONE : VISIBLE);
        }
        if (mTranslateTipView != null) {
            mTranslateTipView.setText(translateTip);
            mTranslateTipView.setVisibility(TextUtils.isEmpty(translateTip) ? GONE : VISIBLE);
        }
    }

    private void runOnUIThread(Runnable r) {
        if (r == null) {
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Posts even when already on the main thread, so the work always runs on a later loop pass
        // and never synchronously.
        mHandler.post(r);
    }
}
