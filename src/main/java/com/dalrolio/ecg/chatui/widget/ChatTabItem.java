/*
 * Chat tab header holding a title and two unread indicators that are never shown together: a plain
 * icon and a text badge. Child views are resolved in onFinishInflate, and the title colour comes
 * from the skin resources.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

/**
 * 聊天Tab item
 */

public class ChatTabItem extends SkinCompatRelativeLayout {

    private TextView mTitleView;
    private FrameLayout mIndicateIcon;
    private FrameLayout mIndicateLayout;
    private TextView mIndicateText;

    public ChatTabItem(Context context) {
        super(context);
    }

    public ChatTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_chat_tab_item_title);
        mIndicateLayout = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text_layout);
        mIndicateText = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text);
        mIndicateIcon = findViewById(R.id.ecg_chatui_chat_tab_item_indicate_icon);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Colours are looked up on every call, so they follow whatever skin is active at that moment.
     */
    public void setTitleSelected(boolean selected) {
        if (selected) {
            mTitleView.setTextColor(SkinCompatResources.getColor(getContext(), com.dalrolio.ecg.chatui.skin.R.color.ecgnc_text_tab_select_color));
        } else {
            mTitleView.setTextColor(SkinCompatResources.getColor(getContext(), com.dalrolio.ecg.chatui.skin.R.color.ecg_chatui_chat_fragment_tab_text_color_id));
        }
    }

    /**
     * Icon form: hides the text badge first, so at most one indicator is visible.
     */
    public void setIndicate(boolean hasIndicate) {
        mIndicateLayout.setVisibility(GONE);
        mIndicateIcon.setVisibility(hasIndicate ? VISIBLE : GONE);
    }

    /**
     * Text form: hides the icon; the text is set even when the badge is hidden, so it keeps the
     * last value.
     */
    public void setIndicate(CharSequence indicateText, boolean hasIndicate) {
        mIndicateIcon.setVisibility(GONE);
        mIndicateLayout.setVisibility(hasIndicate ? VISIBLE : GONE);
        mIndicateText.setText(indicateText);
    }
}
