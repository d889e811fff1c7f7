/*
 * Draws a duel message as a card for two players. setMessageContent pulls the MsgItem out of a
 * LordShowdownMessageItem and asks LordShowdownHelper for an Entry. The entry type then picks one
 * of three layouts: type 0 shows a challenge sentence, type 1 shows both players with a start
 * time, and type 2 adds win or lose icons and an end time. The base class's avatar, name and
 * send-state steps are turned off here. A tap on the card hands the entry to
 * LordShowdownHelper.gotoGame.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.helper.LordShowdownHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.LordShowdownMessageItem;

import skin.support.content.res.SkinCompatResources;

/**
 * 【玩家】对【玩家】发起了决斗邀战
 * 【玩家】接受了【玩家】的决斗邀战
 * 【玩家】赢得了与【玩家】的决斗
 */
public class MessageLordShowdownItemView extends MessageItemView {
    private static final String TAG = "MessageLordShowdownItemView";
    /**
     * This is a separate field from the base class's mTitleView, which it hides. It points at the
     * duel card's title. The base setPlayer that uses the other field is overridden below to do
     * nothing.
     */
    private TextView mTitleView;
    private View mContainer;
    /**
     * Left-side views show the initiating player and right-side views the receiving player, as
     * bindUserInfoView and bindBattleEndView fill them.
     */
    private ImageView mResultLeftView;
    private ImageView mAvatarLeftView;
    private View mCombarPowerLeftContainer;
    private TextView mCombarPowerLeftView;
    protected TextView mNameLeftView;
    private ImageView mResultRightView;
    private ImageView mAvatarRightView;
    private View mCombarPowerRightContainer;
    private TextView mCombarPowerRightView;
    protected TextView mNameRightView;
    private ImageView mIconView;
    private TextView mTipView;
    private View mContentContainer;
    private TextView mContentView;

    public MessageLordShowdownItemView(Context context) {
        super(context);
    }

    public MessageLordShowdownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLordShowdownItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The base lookups run first, so the shared fields are set before this class looks up its
        // own views.
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_title);
        mContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_container);
        mResultLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_result_left_icon);
        mAvatarLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_avatar_left);
        mCombarPowerLeftContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_left_container);
        mCombarPowerLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_left);
        mNameLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_name_left);
        mResultRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_result_right_icon);
        mAvatarRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_avatar_right);
        mCombarPowerRightContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_right_container);
        mCombarPowerRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_right);
        mNameRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_name_right);
        mIconView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_icon);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_time_tip);
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_content);
    }

    /**
     * Left empty so that no sender avatar, name or avatar click is bound for this row; the players
     * appear inside the card instead.
     */
    @Override
    protected <T extends IMessageView> void setPlayer(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        // do nothing
    }

    /**
     * Left empty so that the base send progress and fail icon are never shown or changed for duel
     * rows.
     */
    @Override
    protected <T extends IMessageView> void setSendState(T message) {
        // do nothing
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        SDKLog.d(TAG, "setMessageContent");
        // The wrong view-model type, a missing inner message, a payload that is not a MsgItem, or
        // no entry each return before this method touches any view.
        if (message == null || !(message instanceof LordShowdownMessageItem)) {
            return;
        }
        LordShowdownMessageItem item = (LordShowdownMessageItem) message;
        if (item.getMessage() == null || item.getMessage().getMessage() == null) {
            return;
        }
        if (!(item.getMessage().getMessage() instanceof MsgItem)) {
            return;
        }
        MsgItem m = (MsgItem) item.getMessage().getMessage();
        LordShowdownHelper.Entry entry = LordShowdownHelper.getEntry(m);
        if (entry == null) {
            return;
        }
        mTitleView.setText(LordShowdownHelper.getTitle());

        // Visibility is set before the type-specific binding. If that binding throws, the visible
        // slots still match the type.
        setUIVisibility(entry);

        // An exception from a bind method stops that binding partway but is caught, so the
        // container listener below is still attached.
        try {
            // 0: 下达战书, 1: 生死决战, 2: 战斗结束
            int type = entry.getType();
            // A type other than 0, 1 or 2 gets only the title, the visibility pass and the click
            // listener.
            if (type == 0) {
                bindBattleGiveView(entry);
            } else if (type == 1) {
                bindBattleFightView(entry);
            } else if (type == 2) {
                bindBattleEndView(entry);
            }
        } catch (Exception e) {

        }

        // 容器点击事件
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LordShowdownHelper.gotoGame(entry);
            }
        });
    }

    private void setUIVisibility(LordShowdownHelper.Entry entry) {
        // Type 0 hides every player slot with INVISIBLE, which keeps their space, and shows the
        // content container. Other types show the player slots and remove the container with GONE.
        // Result icons appear only for type 2. For example, type 1 shows players and time tip,
        // removes the content container and keeps both result icons invisible.
        int type = entry.getType();
        boolean isGive = type == 0;
        mAvatarLeftView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mCombarPowerLeftContainer.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mNameLeftView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mAvatarRightView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mCombarPowerRightContainer.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mNameRightView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mIconView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mTipView.setVisibility(isGive ? View.INVISIBLE : View.VISIBLE);
        mContentContainer.setVisibility(isGive ? View.VISIBLE : View.GONE);
        boolean isDeath = 2 == entry.getType();
        mResultLeftView.setVisibility(isDeath ? View.VISIBLE : View.INVISIBLE);
        mResultRightView.setVisibility(isDeath ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 下达战书
     */
    private void bindBattleGiveView(LordShowdownHelper.Entry entry) {
        // The sentence is built from a language key filled with the initiator's name, the
        // receiver's name, and the lapse time turned into a string by concatenating it with an
        // empty string.
        mContentView.setText(LanguageManager.getLangByKey("9900286",
                entry.getInitiate().getUserName(),
                entry.getReceive().getUserName(),
                entry.getLapseTime() + ""
                ));
    }

    /**
     * 生死决战
     */
    private void bindBattleFightView(LordShowdownHelper.Entry entry) {
        bindUserInfoView(entry);
        // The colour comes through SkinCompatResources, so it follows the active skin. The start
        // time is formatted by TimeUtils before it goes into the localized text.
        mTipView.setTextColor(SkinCompatResources.getColor(getContext(),
                com.dalrolio.ecg.chatui.skin.R.color.ecg_chatui_chat_message_lord_showdown_time_start_tip_text_color));
        String strTime = TimeUtils.getTimeToShow(entry.getStartTime());
        mTipView.setText(LanguageManager.getLangByKey("9900284", strTime
        ));
    }

    /**
     * 战斗结束
     */
    private void bindBattleEndView(LordShowdownHelper.Entry entry) {
        // Each side's icon depends only on that player's own isVictory flag, so the two icons are
        // chosen independently.
        Drawable leftIcon = SkinCompatResources.getDrawable(getContext(),
                entry.getInitiate().isVictory() ?
                com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_message_deatch_title_icon_victory : com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_message_deatch_title_icon_defeat
                );
        mResultLeftView.setImageDrawable(leftIcon);
        Drawable rightIcon = SkinCompatResources.getDrawable(getContext(),
                entry.getReceive().isVictory() ?
                com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_message_deatch_title_icon_victory : com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_message_deatch_title_icon_defeat
        );
        mResultRightView.setImageDrawable(rightIcon);
        bindUserInfoView(entry);
        mTipView.setTextColor(SkinCompatResources.getColor(getContext(),
                com.dalrolio.ecg.chatui.skin.R.color.ecg_chatui_chat_message_lord_showdown_time_end_tip_text_color));
        // The same skin-aware colour lookup is used as for type 1, but with the end-tip colour and
        // the end time.
        String strTime = TimeUtils.getTimeToShow(entry.getEndTime());
        mTipView.setText(LanguageManager.getLangByKey("9900285",
                strTime
        ));
    }


    private void bindUserInfoView(LordShowdownHelper.Entry entry) {
        // Glide loads each player's head image into its side. The placeholder and the error
        // drawable are the same, so a slow or failing URL shows the same default image.
        Glide.with(getContext()).load(entry.getInitiate().getHeadUrl())
                .apply(RequestOptions.placeholderOf(com.dalrolio.chatservice.R.drawable.g044).error(com.dalrolio.chatservice.R.drawable.g044))
                .into(mAvatarLeftView);
        // Power and name are copied straight from the initiator's data; the receiver's side below
        // mirrors this.
        mCombarPowerLeftView.setText(entry.getInitiate().getPower());
        mNameLeftView.setText(entry.getInitiate().getUserName());

        Glide.with(getContext()).load(entry.getReceive().getHeadUrl())
                .apply(RequestOptions.placeholderOf(com.dalrolio.chatservice.R.drawable.g044).error(com.dalrolio.chatservice.R.drawable.g044))
                .into(mAvatarRightView);
        mCombarPowerRightView.setText(entry.getReceive().getPower());
        mNameRightView.setText(entry.getReceive().getUserName());
    }
}
