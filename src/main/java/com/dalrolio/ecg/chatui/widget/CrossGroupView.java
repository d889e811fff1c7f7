/*
 * Shows a cross group's name and an underlined settings link for a conversation. Both views are
 * found after inflation. setConversation fills them and makes the link open the cross-service
 * settings for that same conversation, so it must be called only after inflation, when the fields
 * are set.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.helper.MemberAttributeHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import skin.support.widget.SkinCompatLinearLayout;

public class CrossGroupView extends SkinCompatLinearLayout {

    private TextView mTitleView;
    private TextView mSettingView;

    public CrossGroupView(Context context) {
        super(context);
    }

    public CrossGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_cross_group_name);
        mSettingView = findViewById(R.id.ecg_chatui_cross_group_setting);
    }

    public void setConversation(IConversationView conversation) {
        mTitleView.setText(MemberAttributeHelper.getCrossGroupName(getContext(), conversation));
        // Paint.setFlags replaces every flag with underline alone, which clears anti-aliasing, so
        // the next line turns it back on.
        mSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSettingView.getPaint().setAntiAlias(true);
        mSettingView.setText(LanguageManager.getLangByKey("173302"));
        // The listener captures this conversation; calling setConversation again replaces both the
        // text and the listener.
        mSettingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberAttributeHelper.showCrossServiceSetting(getContext(), conversation);
            }
        });
    }
}
