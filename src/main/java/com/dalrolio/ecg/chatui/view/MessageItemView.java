/*
 * Draws the parts every chat message row shares and fixes the order in which they are bound. After
 * inflation, initItemView caches the shared child views by ID, and any of them is null when the
 * layout lacks that ID. Each bind calls setMessage, which stores the view-model in mMessageView
 * and then runs the steps in this order: choice checkbox, time tip, avatar and name, the subclass
 * body from setMessageContent, send state, and error tip. Subclasses may override any step.
 * Selection state lives in the adapter and is read and changed through ChatAdapter's static
 * helpers. MessageClickWrap uses the same helpers to send a tap either to a real listener or to
 * toggling the row's selection.
 */
package com.dalrolio.ecg.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 聊天消息的基类view
 */
public abstract class MessageItemView extends SkinCompatLinearLayout {
    private static final String TAG = "MessageItemView";

    /**
     * These are shared child views filled in by initItemView. Each is null when the inflated
     * layout has no view with that ID, which is why several setters check for null before using
     * one.
     */
    protected View mChoiceLayout;
    protected CheckBox mChoiceView;
    protected TextView mTimeTipView;
    protected AvatarView mAvatarView;
    protected NameView mTitleView;
    protected TextView mErrorTipView;
    protected ImageView mSendFailView;
    protected ProgressBar mSendProgress;
    /**
     * Holds the view-model from the latest setMessage. Listeners built during binding read this
     * field when clicked, so they act on whatever message the row shows at that moment.
     */
    protected IMessageView mMessageView;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups have to wait until inflation has added the children. Subclasses call super
        // first, so these fields are set before their own lookups run.
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mChoiceLayout = findViewById(R.id.ecg_chatui_chat_message_choice_layout);
        mChoiceView = findViewById(R.id.ecg_chatui_chat_message_choice);
        mTimeTipView = findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mAvatarView = findViewById(R.id.ecg_chatui_avater_container);
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_title);
        mErrorTipView = findViewById(R.id.ecg_chatui_chat_message_error_tip);
        mSendFailView = findViewById(R.id.ecg_chatui_chat_message_fail);
        mSendProgress = findViewById(R.id.ecg_chatui_chat_message_progressbar);
    }

    public <T extends IMessageView> void setMessage(final BaseQuickAdapter adapter, final BaseViewHolder holder, T message) {
        // A null message returns at once, so the row keeps whatever its previous binding drew.
        if (message == null) return;
        // This is assigned before any step runs, because setChoice and the click listeners read
        // the field rather than the parameter.
        mMessageView = message;
        setChoice(adapter, holder);
        setTimeTip(message);
        setPlayer(adapter, holder, message);
        setMessageContent(adapter, holder, message);
        setSendState(message);
        setErrorTip(message);
    }

    protected <T extends IMessageView> void setChoice(final BaseQuickAdapter adapter, final BaseViewHolder holder) {
        // In choice mode, only rows for received non-NPC messages show the selector. Other rows
        // use INVISIBLE, which keeps the space in the layout. Outside choice mode the selector is
        // GONE and takes no space.
        boolean isChoiceMode = ChatAdapter.isChoiceMode(adapter);
        if (mChoiceLayout != null) {
            if (isChoiceMode) {
                if (!mMessageView.isNpc() && mMessageView.isReceive()) {
                    mChoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    mChoiceLayout.setVisibility(INVISIBLE);
                }
            } else {
                mChoiceLayout.setVisibility(View.GONE);
            }
        }
        // checkbox
        boolean isChecked = isChoiceMode && ChatAdapter.isItemChecked(adapter, holder);
        if (mChoiceView != null) {
            // The old listener is removed before setChecked. Otherwise, restoring the state of a
            // recycled row would fire the previous listener and toggle the adapter's selection.
            mChoiceView.setOnCheckedChangeListener(null);
            mChoiceView.setChecked(isChecked);
            mChoiceView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new isChecked value is ignored; the adapter toggles this holder and owns
                    // the resulting state.
                    ChatAdapter.setItemChecked(adapter, holder);
                }
            });
        }
    }

    protected <T extends IMessageView> void setPlayer(final BaseQuickAdapter adapter, final BaseViewHolder holder, T message) {
        MsgItem baseMsgItem = message.getMessage().getMessage();
        // Special case: the switch is off, the MsgItem has post 12, isClicked is set, and the
        // sender is not the current user. The avatar then becomes a fixed drawable and the name a
        // localized string. The click wrapper gets a null listener, so a tap does nothing outside
        // choice mode and toggles selection inside it. The early return skips the showPlayer
        // listener below.
        if (!SwitchManager.isEnable("ecg_chat_anonymous_red_package")
                && baseMsgItem != null && baseMsgItem.post == 12
                && baseMsgItem.isClicked && !baseMsgItem.uid.equals(UserManager.getInstance().getCurrentUserId())) {// 匿名红包头像改为特殊头像-除了自己
            mAvatarView.setAvatarResource(com.dalrolio.chatservice.R.drawable.g032);
            mTitleView.setName(LanguageManager.getLangByKey("50030033"), null, false);
            mAvatarView.setOnClickListener(new MessageClickWrap(adapter, holder, null));
            return;
        }

        // In the normal path the view-model fills the avatar itself. Tapping the avatar opens the
        // player through mMessageView, except that in choice mode the wrapper toggles selection
        // instead.
        message.setAvatar(mAvatarView);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                mMessageView.showPlayer();
            }
        };
        mAvatarView.setOnClickListener(new MessageClickWrap(adapter, holder, clickListener));
        mTitleView.setName(message.getName(), message.getVip(), message.isSVip(), message.getNationalFlag(), message.getKnightIcon());
    }

    protected <T extends IMessageView> void setTimeTip(T message) {
        // The text is written only when the tip is shown; a hidden tip uses GONE and keeps its old
        // text.
        if (message.showTimeTip()) {
            mTimeTipView.setText(message.getTimeTip());
            mTimeTipView.setVisibility(View.VISIBLE);
        } else {
            mTimeTipView.setVisibility(View.GONE);
        }
    }

    protected <T extends IMessageView> void setSendState(T message) {
        // Received messages hide both indicators, with null checks because a layout may lack them.
        if (message.isReceive()) {
            if(mSendProgress != null) {
                mSendProgress.setVisibility(View.GONE);
            }
            if(mSendFailView!=null){
                mSendFailView.setVisibility(View.GONE);
            }
        } else {
            int state = message.getState();
            // 0: sending, 1: failed
            mSendProgress.setVisibility(state == 0 ? VISIBLE : GONE);
            mSendFailView.setVisibility(state == 1 ? VISIBLE : GONE);

            // 发送失败需要弹出提示
            if (SwitchManager.isEnable("limit_speak_by_register_time") && 1 == state) {
                mSendFailView.setOnClickListener(v -> {
                    String errorCode = "";
                    if (mMessageView != null && mMessageView.getMessage() != null) {
                        errorCode = mMessageView.getMessage().getErrorCode();
                    }
                    String langkey = "";
                    // Codes "1001001" and "1001002" map to one language key and "1001003" to
                    // another. An empty or unlisted code leaves langkey empty, so no dialog
                    // appears and only the log line runs.
                    if (!TextUtils.isEmpty(errorCode)) {
                        switch (errorCode) {
                            case "1001001":
                            case "1001002":
                                langkey = "52512399";
                                break;
                            case "1001003":
                                langkey = "52512580";
                                break;
                        }
                    }

                    // The context must be an Activity, because showDialogLimitTip takes one to
                    // host the dialog.
                    if (getContext() != null && getContext() instanceof Activity && !TextUtils.isEmpty(langkey)) {
                        MaskWordManager.showDialogLimitTip((Activity) getContext(), langkey);
                    }
                    Log.e(TAG, "发送失败，失败原因:" + mMessageView.getMessage());
                });
            }
        }
    }

    protected <T extends IMessageView> void setErrorTip(T message) {
        if (mErrorTipView == null) {
            return;
        }
        // The inline tip is hidden for the same three error codes that the fail-icon dialog maps.
        // It is also hidden when there is no view-model.
        if (mMessageView == null || mMessageView.getMessage().getErrorCode().equals("1001001")
                || mMessageView.getMessage().getErrorCode().equals("1001002")
                || mMessageView.getMessage().getErrorCode().equals("1001003")) {
            mErrorTipView.setVisibility(View.GONE);
            return;
        }
        // LinkMovementMethod makes any link spans in the tip respond to taps.
        mErrorTipView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable tip = message.getErrorTip();
        // A null tip hides the view. Otherwise the spannable is shown as it is.
        if (tip == null) {
            mErrorTipView.setVisibility(View.GONE);
        } else {
            mErrorTipView.setText(tip);
            mErrorTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each message type binds its own body here. It runs after setPlayer and before setSendState
     * in setMessage.
     */
    public abstract <T extends IMessageView> void setMessageContent(final BaseQuickAdapter adapter, final BaseViewHolder holder, T message);

    /**
     * Keeps the adapter and holder so that choice mode is checked at tap time, not at bind time.
     * Outside choice mode the tap goes to the wrapped listener, or nothing happens if that
     * listener is null. Inside choice mode it toggles this holder's selection.
     */
    protected static class MessageClickWrap implements OnClickListener {
        final BaseQuickAdapter adapter;
        final BaseViewHolder holder;
        final View.OnClickListener listener;

        MessageClickWrap(BaseQuickAdapter adapter, BaseViewHolder holder, View.OnClickListener listener) {
            this.adapter = adapter;
            this.holder = holder;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (!ChatAdapter.isChoiceMode(adapter)) {
                if (listener != null) {
                    listener.onClick(v);
                }
            } else {
                ChatAdapter.setItemChecked(adapter, holder);
            }
        }
    }
}
