/*
 * Shows a voice message bubble whose width grows with clip length, plays or stops the clip on tap
 * through the shared VoicePlayer instance, and keeps a play animation in step with playback.
 * setMessageContent either shows a version-invalid notice with playback disabled, or sizes the
 * bubble and sets the duration text, the unread dot, the click and long-press listeners, and the
 * animation according to whether the player is on this message. Attach and detach re-sync the
 * animation for recycled rows, and the player's finish and error callbacks stop it. A long press
 * on a received message opens a quick-action popup unless the keyboard is up or the list is in
 * choice mode.
 */
package com.dalrolio.ecg.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.impl.message.VoiceMessage;
import com.dalrolio.ecg.chatui.helper.MessageActionClick;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.VoiceMessageItem;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;

import net.londatiga.android.QuickAction;

/**
 * 语音消息的ItemView
 */
public class MessageVoiceItemView extends MessageItemView {
    private static final String TAG = "MessageVoiceItemView";
    private View mContentContainer;
    private ImageView mPlayView;
    private TextView mDurationView;
    private ImageView mClickView;
    /**
     * Popup from the last long press; its listener is cleared before a new popup replaces it, so
     * the old one sends no more actions.
     */
    private QuickAction quickAction;
    /**
     * Passed to VoicePlayer on each play, so the animation ends when playback finishes or fails.
     */
    private VoicePlayer.OnPlayListener mOnPlayListener = new VoicePlayer.OnPlayListener() {
        @Override
        public void onPlayFinish() {
            stopVoiceAnimation();
        }

        @Override
        public void onPlayError() {
            stopVoiceAnimation();
        }
    };

    public MessageVoiceItemView(Context context) {
        super(context);
    }

    public MessageVoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageVoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mPlayView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_content_voice_play);
        mDurationView = (TextView) findViewById(R.id.ecg_chatui_chat_message_content_voice_duration);
        mClickView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_voice_icon);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T messageView) {
        if (messageView == null || !(messageView instanceof VoiceMessageItem)) {
            return;
        }

        VoiceMessageItem voiceMessageView = (VoiceMessageItem) messageView;
        // Both the item and its wrapped message must be voice types; otherwise the bound view is
        // left as it was.
        if (!(voiceMessageView.getMessage() instanceof VoiceMessage)) {
            return;
        }
        final VoiceMessage message = (VoiceMessage) voiceMessageView.getMessage();
        //当前版本无效时
        if (isVersionInvalid()) {
            mPlayView.setVisibility(GONE);
            // The duration text is replaced by a localized notice looked up by key.
            mDurationView.setText(LanguageManager.getLangByKey("105110"));
            mClickView.setVisibility(GONE);
            // The click is wrapped with no play action and the long press is removed, so this
            // bubble cannot start playback.
            mContentContainer.setOnClickListener(new MessageClickWrap(adapter, holder, null));
            mContentContainer.setOnLongClickListener(null);
        } else {
            //设置语音时长
            int duration = message.getDuration() >= 1 ? message.getDuration() : 1;
            int originWidth = getResources().getDimensionPixelOffset(com.dalrolio.ecg.chatui.skin.R.dimen.ecgnc_background_chat_voice_bubble_width);
            ViewGroup.LayoutParams contentLp = mContentContainer.getLayoutParams();
            // Extra width is half the screen scaled by duration over 60 seconds: on a 1080 px
            // screen a 12 s clip adds 1080 * 0.5 * 12 / 60 = 108 px to the base width. Duration is
            // not capped, so clips over 60 s add more than half the screen.
            int addWidth = (int) (UIManager.getScreenWidth() * 0.5 * duration / 60.0);
            contentLp.width = originWidth + addWidth;
            mContentContainer.setLayoutParams(contentLp);
            voiceMessageView.prepare();
            mPlayView.setVisibility(VISIBLE);
            // Shows the seconds followed by a double-quote mark, for example 12".
            mDurationView.setText(duration + "\"");
            //收到的语音消息，没有点击时，显示红点
            if (message.isReceive() && !message.isClick()) {
                mClickView.setVisibility(VISIBLE);
            } else {
                mClickView.setVisibility(GONE);
            }
            View.OnClickListener playClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPlayClick(message);
                }
            };
            mContentContainer.setOnClickListener(new MessageClickWrap(adapter, holder, playClick));
            // Returning true consumes the long press even for sent messages, which show no popup;
            // in choice mode returning false leaves the event unconsumed.
            mContentContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ChatAdapter.isChoiceMode(adapter)) {
                        return false;
                    }
                    if (message.isReceive()) {
                        onLongClickInterval(v);
                    }
                    return true;
                }
            });
            VoicePlayer instance = VoicePlayer.getInstance();
            // Recycled rows re-derive the animation from the player's current state, so a row
            // reused for another message stops animating; choice mode suppresses the animation
            // even during playback.
            if (!ChatAdapter.isChoiceMode(adapter) && instance.isPlaying(message)) {
                startVoiceAnimation();
            } else {
                stopVoiceAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation when a row comes back into view while its clip is still playing;
        // detaching always stops it, so only the player's state decides.
        if (!checkMessage()) {
            return;
        }
        VoiceMessage message = (VoiceMessage) mMessageView.getMessage();
        VoicePlayer instance = VoicePlayer.getInstance();
        if (instance.isPlaying(message)) {
            startVoiceAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVoiceAnimation();
    }

    /**
     * 语音播放/停止
     */
    public void onPlayClick(VoiceMessage message) {
        SDKLog.d(TAG, "onPlayClick");
        VoicePlayer instance = VoicePlayer.getInstance();
        //正在播放，停止
        if (instance.isPlaying(message)) {
            stopVoiceAnimation();
            instance.stopVoice();
        } else {//开始播放
            startVoiceAnimation();
            instance.playVoice(message, mOnPlayListener);
        }
        // The dot is hidden and the message marked as clicked on every tap, whether it plays or
        // stops.
        if (mClickView != null) {
            mClickView.setVisibility(GONE);
        }
        //标记语音已点击
        message.maskAsClick();
    }

    private boolean isReceive() {
        if (mMessageView == null || mMessageView.getMessage() == null) {
            return false;
        }
        return mMessageView.getMessage().isReceive();
    }

    //开始语音播放动画
    private void startVoiceAnimation() {
        SDKLog.i(TAG, "startVoiceAnimation");
        if (mPlayView != null) {
            // Swaps in the animation drawable for the bubble's direction; start runs only if that
            // resource is an AnimationDrawable.
            mPlayView.setImageResource(getAnimationResId(isReceive()));
            if (mPlayView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mPlayView.getDrawable()).start();
            }
        }
    }

    //关闭语音播放动画
    private void stopVoiceAnimation() {
        SDKLog.i(TAG, "stopVoiceAnimation");
        if (mPlayView != null) {
            if (mPlayView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mPlayView.getDrawable()).stop();
            }
            // Resets to a static frame for the bubble's direction, so a stopped bubble does not
            // stay on a random animation frame.
            mPlayView.setImageResource(getImageResId(isReceive()));
        }
    }

    /**
     * 长按语音消息,显示PopupWindow
     */
    private void onLongClickInterval(View v) {
        // Any exception while building or showing the popup is caught and dropped, so a failed
        // long press shows nothing.
        try {
            MsgItem msgItem = mMessageView.getMessage().getMessage();
            if (!(getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) getContext();
            if (activity != null && !activity.isFinishing()) {
                // No popup while the soft keyboard is open, as reported by the two chat
                // activities; any other activity counts as keyboard hidden.
                if (isSoftKeyBoardShow(activity)) {
                    return;
                }
                if (quickAction != null) {
                    quickAction.setOnActionItemClickListener(null);
                }
                quickAction = ChatQuickActionFactory.createQuickAction(activity, msgItem);
                quickAction.setOnActionItemClickListener(new MessageActionClick(this, msgItem));
                // The anchor view is stored on the popup before it is shown at that same view.
                quickAction.currentTextView = v;
                quickAction.show(v);
            }
        } catch (Exception e) {
        }
    }

    private boolean isSoftKeyBoardShow(Activity activity) {
        boolean isSoftKeyBoardShow = false;
        if (activity instanceof ChatActivity) {
            isSoftKeyBoardShow = ((ChatActivity) activity).isSoftKeyBoardShow();
        } else if (activity instanceof ChatMainActivity) {
            isSoftKeyBoardShow = ((ChatMainActivity) activity).isSoftKeyBoardShow();
        }
        return isSoftKeyBoardShow;
    }

    private boolean isVersionInvalid() {
        // A missing message, a non-voice message, or a wrapped object that is not a MsgItem counts
        // as valid, so the normal playback UI is used.
        if (!checkMessage()) {
            return false;
        }
        Object messageItem = mMessageView.getMessage().getMessage();
        if (!(messageItem instanceof MsgItem)) {
            return false;
        }
        return ((MsgItem) messageItem).isVersionInvalid();
    }

    private boolean checkMessage() {
        return mMessageView != null && mMessageView.getMessage() != null
                && mMessageView.getMessage() instanceof VoiceMessage;
    }

    private int getAnimationResId(boolean isReceive) {
        // Received bubbles use the receive animation and sent ones the send animation;
        // getImageResId below picks the matching static frame.
        return isReceive ? com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_voice_receive_play_animation :
                com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_voice_send_play_animation;
    }

    private int getImageResId(boolean isReceive) {
        return isReceive ? com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_playing_voice_left_03 :
                com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_playing_voice_right_03;
    }
}
