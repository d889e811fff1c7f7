/*
 * Bottom bar with four tabs. A click marks that child selected, deselects every other child, then
 * maps the view id to a NAVIGATION_* value and passes it to the listener. setEnable hides
 * individual tabs and hides the whole bar when one or no tab is left, and the message tab carries
 * an unread badge.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * Bottom Navigation
 */
public class BottomNavigation extends SkinCompatLinearLayout implements View.OnClickListener {

    /**
     * Values passed to onNavigationSelect; wrapNavigation maps view ids onto them.
     */
    public final static int NAVIGATION_MESSAGE = 0;
    public final static int NAVIGATION_FRIEND = 1;
    public final static int NAVIGATION_TIMELINE = 2;
    public final static int NAVIGATION_PROFILE = 3;

    private View mMessageView;
    private View mMessageUnreadLayout;
    private TextView mMessageUnreadView;
    private View mFriendView;
    private View mTimeLineView;
    private View mProfileView;
    private NavigationListener mListener;

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mMessageView = findViewById(R.id.ecg_chatui_messages);
        mMessageUnreadLayout = findViewById(R.id.ecg_chatui_messages_unread_indicate_container);
        mMessageUnreadView = findViewById(R.id.ecg_chatui_messages_unread_indicate_text);
        mFriendView = findViewById(R.id.ecg_chatui_friends);
        mTimeLineView = findViewById(R.id.ecg_chatui_timeline);
        mProfileView = findViewById(R.id.ecg_chatui_profile);

        mMessageView.setOnClickListener(this);
        mFriendView.setOnClickListener(this);
        mTimeLineView.setOnClickListener(this);
        mProfileView.setOnClickListener(this);

        // The message tab starts selected, but the onNavigation call below reports nothing: no
        // listener can be set while inflation is still running.
        mMessageView.setSelected(true);

        onNavigation(mMessageView);
    }

    @Override
    public void onClick(View v) {
        // Selection is updated before the listener runs, so the listener sees the new state.
        onViewClick(v);
        onNavigation(v);
    }

    /**
     * Walks direct children only, so the tabs must be direct children to be deselected.
     */
    private void onViewClick(View view) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.setSelected(v == view);
        }
    }

    private void onNavigation(View view) {
        if (mListener == null) {
            return;
        }

        int navigation = wrapNavigation(view.getId());
        mListener.onNavigationSelect(navigation);
    }

    /**
     * Any id other than the first three maps to PROFILE.
     */
    private int wrapNavigation(int segment) {
        int navigation;

        if (segment == R.id.ecg_chatui_messages) {
            navigation = NAVIGATION_MESSAGE;
        } else if (segment == R.id.ecg_chatui_friends) {
            navigation = NAVIGATION_FRIEND;
        } else if (segment == R.id.ecg_chatui_timeline) {
            navigation = NAVIGATION_TIMELINE;
        } else {
            navigation = NAVIGATION_PROFILE;
        }

        return navigation;
    }

    public void setEnable(boolean msgEnable, boolean friendEnable, boolean timeLineEnable, boolean profileEnable) {
        mMessageView.setVisibility(msgEnable ? VISIBLE : GONE);
        mFriendView.setVisibility(friendEnable ? VISIBLE : GONE);
        mTimeLineView.setVisibility(timeLineEnable ? VISIBLE : GONE);
        mProfileView.setVisibility(profileEnable ? VISIBLE : GONE);

        // Counts enabled tabs, e.g. only messages enabled gives 1, so the whole bar is hidden; two
        // or more keep it visible.
        int enableItem = (msgEnable ? 1 : 0) + (friendEnable ? 1 : 0) + (timeLineEnable ? 1 : 0) + (profileEnable ? 1 : 0);
        int visibility = enableItem <= 1 ? GONE : VISIBLE;
        setVisibility(visibility);
    }

    public void setNavigationListener(NavigationListener listener) {
        mListener = listener;
    }

    /**
     * Zero or a negative count hides the badge; the text is still set, and large counts are shown
     * in full.
     */
    public void setUnreadCount(int unreadCount) {
        mMessageUnreadLayout.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
        mMessageUnreadView.setText(String.valueOf(unreadCount));
    }

    public interface NavigationListener {

        void onNavigationSelect(int navigation);
    }
}
