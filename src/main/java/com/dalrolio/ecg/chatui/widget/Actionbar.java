/*
 * Page header bar whose child views are looked up once inflation finishes. Setters show or hide
 * the optional buttons, and the overridden setOnClickListener spreads one listener over every
 * button, so callers tell clicks apart by view id. The title takes a separate developer click
 * listener. All setters except setOnDeveloperClick expect inflation to have finished, since the
 * fields stay null until then.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 页面头部
 */

public class Actionbar extends SkinCompatLinearLayout {

    private ImageView mBackView;
    private TextView mTitleView;
    private CheckBoxImageView mChoiceView;
    private ImageView mAddView;
    private ImageView mDetailView;
    private ImageView mCloseView;
    private ImageView mCountryNoticeView;
    private ImageView mAllianceNoticeView;

    public Actionbar(Context context) {
        super(context);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Actionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after initView, so the child fields are already set when it is called.
     */
    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        init();
    }

    /**
     * Each field stays null if its id is absent from the inflated layout.
     */
    private void initView() {
        mBackView = findViewById(R.id.ecg_chatui_actionbar_back);
        mTitleView = findViewById(R.id.ecg_chatui_actionbar_title);
        mChoiceView = findViewById(R.id.ecg_chatui_actionbar_choice);
        mAddView = findViewById(R.id.ecg_chatui_actionbar_add);
        mDetailView = findViewById(R.id.ecg_chatui_actionbar_detail);
        mCloseView = findViewById(R.id.ecg_chatui_actionbar_close);
        mCountryNoticeView = findViewById(R.id.ecg_chatui_actionbar_country_notice);
        mAllianceNoticeView = findViewById(R.id.ecg_chatui_actionbar_alliance_notice);
    }

    public void setTitle(int titleResId) {
        mTitleView.setText(titleResId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Always unchecks, so re-enabling the choice box starts it unchecked.
     */
    public void setChoiceEnable(boolean choiceEnable) {
        mChoiceView.setVisibility(choiceEnable ? VISIBLE : GONE);
        mChoiceView.setChecked(false);
    }

    public boolean isChoiceChecked() {
        return mChoiceView.isChecked();
    }

    public void setAddEnable(boolean addEnable) {
        mAddView.setVisibility(addEnable ? VISIBLE : GONE);
    }

    public void setDetailEnable(boolean detailEnable) {
        mDetailView.setVisibility(detailEnable ? VISIBLE : GONE);
    }

    /**
     * Cancels any running animation before changing visibility, so the icon is left still either
     * way.
     */
    public void setCountryNoticeEnable(boolean noticeEnable) {
        mCountryNoticeView.clearAnimation();
        mCountryNoticeView.setVisibility(noticeEnable ? VISIBLE : GONE);
    }

    public void setAllianceNoticeEnable(boolean noticeEnable) {
        mAllianceNoticeView.clearAnimation();
        mAllianceNoticeView.setVisibility(noticeEnable ? VISIBLE : GONE);
    }

    /**
     * Replaces the bar's own click handling: the listener goes to seven buttons, not to the bar
     * itself, and the title is left out.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mChoiceView.setOnClickListener(listener);
        mAddView.setOnClickListener(listener);
        mDetailView.setOnClickListener(listener);
        mBackView.setOnClickListener(listener);
        mCloseView.setOnClickListener(listener);
        mCountryNoticeView.setOnClickListener(listener);
        mAllianceNoticeView.setOnClickListener(listener);
    }

    /**
     * The null check lets this run before inflation without failing; it then has no effect.
     */
    public void setOnDeveloperClick(DeveloperClick listener) {
        if(mTitleView != null) {
            mTitleView.setOnClickListener(listener);
        }
    }
}
