/*
 * Shows a team chat panel as a fragment inside a positioned frame laid over an activity's content,
 * and forwards the text of the newest team message to native code. The show, hide and destroy
 * calls only post a message to a main-thread Handler, so any thread may call them and they take
 * effect in call order. The first show adds an overlay frame and a sized container to the content
 * view; later shows only move and resize the container until destroy removes both views and resets
 * the state. Each show replaces the panel with a fresh fragment loaded by class name.
 */
package com.dalrolio.chatservice.chatui.chatfloat;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.LordShowdownHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * 组队聊天挂件
 */
public class ChatFloatManager {
    private static final int WHAT_SHOW_FLOAT = 1;
    private static final int WHAT_HIDE_FLOAT = 2;
    private static final int WHAT_DESTROY_FLOAT = 3;
    /**
     * Panel size used by the one-argument showChatFloat, in pixels as layout params take them.
     */
    private static final int DEFAULT_WIDTH = 456;
    private static final int DEFAULT_HEIGHT = 276;
    private static final String TAG = "ChatFloatManager";

    /**
     * The panel currently in the container; each show replaces it and destroy clears it.
     */
    private Fragment mChatFloatFragment;
    /**
     * The sized container that the fragment is added to; its parent is the full-screen overlay
     * frame.
     */
    private FrameLayout mChatFloatLayout;
    /**
     * Set once the views are added, so that checkInit resizes the container instead of adding it
     * again.
     */
    private volatile boolean mInit;
    /**
     * Off by default, so notifyKnightTeamLatestMessage sends nothing until this is enabled.
     */
    private volatile boolean mNotifyKTLatestMessageEnable;

    public static ChatFloatManager getInstance() {
        return Instance.instance;
    }

    private ChatFloatManager() {
    }

    public void setNotifyKnightTeamLatestMessage(boolean enable) {
        mNotifyKTLatestMessageEnable = enable;
    }

    public void notifyKnightTeamLatestMessage(ChatChannel channel, MsgItem msg) {
        try {
            if (channel == null || msg == null) {
                return;
            }
            if (!mNotifyKTLatestMessageEnable) {
                return;
            }
            String userName = UserManager.getInstance().getNameStr(msg.uid);
            String content;
            // Content is chosen by message kind in this order: common and game-share messages use
            // the helper's text, voice messages a bracketed localised label, lord showdown
            // messages their helper text, and all others the translation when it is non-empty,
            // else the original text.
            if (CommonMessageHelper.isCommonMessage(msg) || CommonMessageHelper.isGameShare(msg)) {
                content = CommonMessageHelper.getMessageContent(msg);
            } else if (msg.isVoiceMessage()) {
                content = "[" + LanguageManager.getLangByKey("132156") + "]";
            } else if (msg.isLordShowdownMessage()) {
                content = LordShowdownHelper.getContent(msg);
            } else {
                content = StringUtils.isNotEmpty(msg.translateMsg) ? msg.translateMsg : msg.msg;
            }
            SDKLog.d(TAG, "notifyKnightTeamLatestMessage channelType:" + channel.channelType + ", channelID:" + channel.channelID + ", userName:" + userName + ", content:" + content);
            ECGNativeJniWrapper.notifyKnightTeamLatestMessage(channel.channelType, channel.channelID, userName, content);
        } catch (Exception e) {
            // A failure is logged and nothing reaches native code.
            SDKLog.e(TAG, "notifyKnightTeamLatestMessage err:", e);
        }
    }

    public void showChatFloat(Activity activity) {
        Message message = mMainHandler.obtainMessage(WHAT_SHOW_FLOAT);
        message.obj = new Entry(activity);
        mMainHandler.sendMessage(message);
    }

    public void showChatFloat(Activity activity, String teamId, float x, float y, float width, float height) {
        Message message = mMainHandler.obtainMessage(WHAT_SHOW_FLOAT);
        // The float arguments are truncated toward zero, e.g. an x of 120.9 becomes 120.
        message.obj = new Entry(activity, teamId, (int) x, (int) y, (int) width, (int) height);
        mMainHandler.sendMessage(message);
    }

    public void hideChatFloat(Activity activity) {
        Message message = mMainHandler.obtainMessage(WHAT_HIDE_FLOAT);
        // The activity travels as the message object and is cast back in handleMessageInner.
        message.obj = activity;
        mMainHandler.sendMessage(message);
    }

    public void destroyChatFloat(Activity activity) {
        Message message = mMainHandler.obtainMessage(WHAT_DESTROY_FLOAT);
        message.obj = activity;
        mMainHandler.sendMessage(message);
    }

    /**
     * True only when a panel exists, is attached to an activity and is not hidden.
     */
    public boolean isShow() {
        if (mChatFloatFragment == null) {
            return false;
        }
        if (!mChatFloatFragment.isAdded()) {
            return false;
        }
        return !mChatFloatFragment.isHidden();
    }

    /**
     * One show request, built on the caller's thread and read later on the main thread.
     */
    static class Entry {
        final Activity activity;
        final String teamId;
        final int x;
        final int y;
        final int width;
        final int height;

        Entry(Activity activity) {
            // Defaults: empty team id, top-left corner and the default size.
            this(activity, "", 0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        Entry(Activity activity, String teamId, int x, int y, int width, int height) {
            this.activity = activity;
            this.teamId = teamId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Bound to the main looper, so every view and fragment change below runs on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMessageInner(msg);
        }
    };

    private void handleMessageInner(Message msg) {
        switch (msg.what) {
            case WHAT_SHOW_FLOAT: {
                showChatFloatInner((Entry) msg.obj);
                break;
            }
            case WHAT_HIDE_FLOAT: {
                hideChatFloatInner((Activity) msg.obj);
                break;
            }
            case WHAT_DESTROY_FLOAT: {
                destroyChatFloatInner((Activity) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    private void showChatFloatInner(Entry entry) {
        // A null or finishing activity drops the request before any view is touched.
        if (!checkActivity(entry.activity)) {
            return;
        }
        // The container must exist before the transaction below, which adds the fragment by the
        // container's id.
        checkInit(entry);
        showChatFloatFragment(entry);
    }

    private void showChatFloatFragment(Entry entry) {
        try {
            FragmentTransaction transaction = entry.activity.getFragmentManager().beginTransaction();
            // An earlier panel is removed only if it belongs to this same activity; a panel
            // attached to another activity is left to that activity's manager.
            if (mChatFloatFragment != null && mChatFloatFragment.isAdded() && mChatFloatFragment.getActivity() == entry.activity) {
                transaction.remove(mChatFloatFragment);
            }
            mChatFloatFragment = newInstance(entry.teamId);
            transaction.add(R.id.chat_float_layout, mChatFloatFragment);
            transaction.show(mChatFloatFragment);
            // The add and the show go in one transaction, which the fragment manager applies
            // asynchronously.
            transaction.commit();
        } catch (Exception e) {
            SDKLog.e(TAG, "showChatFloatFragment err:", e);
        }
    }

    private Fragment newInstance(String teamId) {
        try {
            Class<?> clss = Class.forName("com.dalrolio.ecg.chatui.fragment.ChatFloatFragment");
            Fragment fragment = (Fragment) clss.newInstance();
            Bundle bundle = new Bundle();
            // The team id becomes the conversation id; the one-argument show passes an empty one.
            bundle.putString("conversation_id", teamId);
            bundle.putInt("conversation_type", 9);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            SDKLog.e(TAG, "newInstance err:", e);
        }
        return null;
    }

    /**
     * Removes the fragment but keeps both views, and mInit stays true, so the next show reuses the
     * container.
     */
    private void hideChatFloatInner(Activity activity) {
        try {
            if (!checkActivity(activity)) {
                return;
            }
            if (mChatFloatFragment == null || !mChatFloatFragment.isAdded()) {
                SDKLog.d(TAG, "ChatFloatFragment is null or not add");
                return;
            }
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(mChatFloatFragment);
            transaction.commit();
        } catch (Exception e) {
            SDKLog.e(TAG, "hideChatFloatInner err:", e);
        }
    }

    private void destroyChatFloatInner(Activity activity) {
        try {
            if (activity == null) {
                SDKLog.e(TAG, "Activity is null!");
                return;
            }
            // State is cleared before the transaction, so even if the removal below fails, the
            // next show rebuilds the views.
            Fragment fragment = mChatFloatFragment;
            mChatFloatFragment = null;
            mInit = false;
            removeFloatView();
            // The fragment is removed only if it is attached to this activity and the activity is
            // not destroyed; commitAllowingStateLoss lets this run after the activity's state has
            // been saved.
            if (fragment != null && fragment.isAdded() && fragment.getActivity() == activity && !activity.isDestroyed()) {
                activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "destroyChatFloatInner err:", e);
        }
    }

    /**
     * Detaches the container from the overlay, then the overlay from the content view, so no empty
     * full-screen frame is left behind.
     */
    private void removeFloatView() {
        if (mChatFloatLayout != null) {
            ViewGroup viewGroup = (ViewGroup) mChatFloatLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mChatFloatLayout);
                ViewGroup contentView = (ViewGroup) viewGroup.getParent();
                if (contentView != null) {
                    contentView.removeView(viewGroup);
                }
            }
            mChatFloatLayout = null;
        }
    }

    /**
     * Only the first show after construction or destroy adds views; later ones only update the
     * container's size and position, even if a different activity is passed.
     */
    private void checkInit(Entry entry) {
        if (!mInit) {
            addFloatView(entry);
            mInit = true;
        } else {
            resizeFloatView(entry);
        }
    }

    private void addFloatView(Entry entry) {
        removeFloatView();
        // The overlay fills the activity's content frame, and the container sits inside it at the
        // requested offset.
        FrameLayout framLayout = entry.activity.findViewById(android.R.id.content);
        FrameLayout floatLayout = new FrameLayout(entry.activity);
        floatLayout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams floatLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        framLayout.addView(floatLayout, floatLayoutParam);

        mChatFloatLayout = new FrameLayout(entry.activity);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(entry.width, entry.height);
        param.gravity = Gravity.START | Gravity.TOP;
        param.leftMargin = entry.x;
        param.topMargin = entry.y;
        mChatFloatLayout.setLayoutParams(param);
        // Gives the container the id that the transaction in showChatFloatFragment targets.
        mChatFloatLayout.setId(R.id.chat_float_layout);

        floatLayout.addView(mChatFloatLayout);
    }

    private void resizeFloatView(Entry entry) {
        // Reuses the existing params and sets them back, so the new size and margins take effect
        // on the next layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mChatFloatLayout.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = entry.width;
        layoutParams.height = entry.height;
        layoutParams.leftMargin = entry.x;
        layoutParams.topMargin = entry.y;
        mChatFloatLayout.setLayoutParams(layoutParams);
    }

    private boolean checkActivity(Activity activity) {
        // Finishing activities are rejected as well as null ones.
        if (activity == null || activity.isFinishing()) {
            SDKLog.e(TAG, "Activity is null or finish!");
            return false;
        }
        return true;

    }

    private static class Instance {
        public static final ChatFloatManager instance = new ChatFloatManager();
    }

}
