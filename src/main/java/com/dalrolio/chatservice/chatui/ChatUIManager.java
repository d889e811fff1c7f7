/*
 * Owns the single ChatUI implementation, which is looked up by class name at runtime, and decides
 * from feature switches and chat settings which chat features are offered. init creates the
 * implementation and enables or disables it from the current switches. After each switch update it
 * applies that state again, marks itself initialised and reports the state once. The static checks
 * read SwitchManager or ConfigManager on every call, so they follow the latest values. setChatUI
 * and showChatActivity need init to have found the implementation.
 */
package com.dalrolio.chatservice.chatui;

import android.app.Activity;
import android.content.Context;

import com.dalrolio.chatservice.chatui.listener.ChatUI;
import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.view.ChannelListFragment;

import java.lang.reflect.Constructor;

public class ChatUIManager {

    private static final String TAG = "ChatUIManager";
    private static final boolean DEBUG = true;
    /**
     * Becomes true only inside the switch-update callback, not when init returns, so hasInitChatUI
     * stays false until the first update completes.
     */
    private volatile boolean sInit = false;
    private ChatUI mChatUI;
    /**
     * Guards dotChat so the enable state is reported at most once for this instance.
     */
    private boolean mDot;

    private ChatUIManager() {
    }

    public boolean hasInitChatUI() {
        return sInit;
    }

    /**
     * get singleton instance
     */
    public static ChatUIManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static class Instance {
        public static final ChatUIManager instance = new ChatUIManager();
    }

    /**
     * init chat ui
     * @param context for init chatUI
     */
    public void init(Context context) {
        SDKLog.d(TAG, "ChatUI init");
        try {
            Class<?> cls = Class.forName("com.dalrolio.ecg.chatui.manager.ChatUIImpl");
            Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
            // The implementation is given the application context, not the caller's context, so it
            // does not keep an activity alive.
            mChatUI = (ChatUI) constructor.newInstance(context.getApplicationContext());
            boolean enable = enableChatUI();
            setChatUI(enable);
            // After each switch update the enable state is recomputed, because the value applied
            // just above may predate that update.
            SwitchManager.addSingleListener(new SwitchManager.Listener() {
                @Override
                public void onBefore() {
                    // NOOP
                }

                @Override
                public void onAfter() {
                    setChatUI(enableChatUI());
                    sInit = true;
                    dotChat();
                }
            });
        } catch (Exception e) {
            // If the class or its Context constructor is missing, mChatUI stays null and no
            // listener is registered.
            SDKLog.d(TAG, "init err:", e);
        }
    }

    /**
     * set chatUI enable or disable
     * @param enable param
     */
    public void setChatUI(boolean enable) {
        SDKLog.d(TAG, "setChatUI enable:" + enable);
        // Requires a successful init, because mChatUI is null otherwise.
        if (enable) {
            mChatUI.chatUIEnable();
        } else {
            mChatUI.chatUIDisable();
        }
    }

    /**
     * report once whether chatUI is enabled
     */
    public void dotChat() {
        if (!mDot) {
            boolean enable = enableChatUI();
            LogReportManager.reportChat(enable);
            mDot = true;
        }
    }

    /**
     * return chatUI
     * @return chatUI class
     */
    public ChatUI getChatUI() {
        return mChatUI;
    }

    /**
     * show chat activity by channel type
     * @param activity parent activity
     * @param channelType channel type
     */
    public void showChatActivity(Activity activity, int channelType) {
        SDKLog.d(TAG, "showChatActivity channelType:" + channelType);
        // The controller flags are set before delegating, so they are in place when the
        // implementation opens the activity.
        ChatServiceController.isNativeOpenning = true;
        ChatServiceController.isNativeShowing = true;
        ChatServiceController.isReturningToGame = false;
        ChannelListFragment.preventSecondChannelId = false;
        mChatUI.showChatActivity(activity, channelType);
    }

    /**
     * return the result can show chat ui or not
     * @return true or false for enable chatUI
     */
    public static boolean enableChatUI() {
        // All three conditions must hold, e.g. implementation present, chat setting on, v1 off and
        // v2 on gives true; without the implementation class the result is false whatever the
        // switches say.
        return isSupport() && enableChatSetting() && (enableChatUIV1() || enableChatUIV2());
    }

    /**
     * return the result can show chat setting or not
     * @return true or false for enable chat setting
     */

    public static boolean enableChatSetting() {
        // This switch overrides both setting switches below.
        if (SwitchManager.isEnable("ecg_new_chat_ignore_user_set")) {
            return true;
        }
        return SwitchManager.isEnable("new_chat_setting") || SwitchManager.isEnable("new_chat_setting_android");
    }

    public static boolean enableChatUIV1() {
        return SwitchManager.isEnable("chat_ui_android_v1");
    }

    public static boolean enableChatUIV2() {
        return SwitchManager.isEnable("chat_ui_android_v2");
    }

    public static boolean enableTimelineChatUI() {
        return SwitchManager.isEnable("forum_merge_to_chat_android");
    }

    public static boolean enableChatTitleDialog() {
        return SwitchManager.isEnable("chat_title_dialog");
    }

    public static boolean isGroupEnable() {
        return SwitchManager.isEnable("ecg_chat_create_group_enable");
    }

    public static boolean isCreateGroupEnable(int channelType) {
        try {
            // The disable switch returns early, before the chat setting is read.
            if (SwitchManager.isDisable("launch_group_chat_from_room")) {
                return false;
            }
            ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
            if (chatSetting == null || chatSetting.getLaunchGroupChannelTypes() == null) {
                return false;
            }
            // Linear scan of the configured types, e.g. with types {1, 3} a channelType of 3 gives
            // true and 2 gives false.
            for (int type : chatSetting.getLaunchGroupChannelTypes()) {
                if (channelType == type) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure while reading the configuration yields false.
            SDKLog.e(TAG, "isCreateGroupEnable err:", e);
        }
        return false;
    }

    public static boolean isFriendEnable() {
        return SwitchManager.isEnable("ecg_chat_show_address_book");
    }

    /**
     * A fixed answer that does not depend on any switch: always false.
     */
    public static boolean isProfileEnable() {
        //是否可以显示个人信息界面
        return false;
    }

    public static boolean isTimeLineEnable() {
        //是否可以显示话题
        return false;
    }

    /**
     * 是否可以发送消息
     * @return 可以发送消息
     */
    public static boolean isMessageEnable() {
        // A fixed answer: always true.
        return true;
    }

    /**
     * Checks only that the implementation class can be loaded, and looks it up again on every
     * call.
     */
    private static boolean isSupport() {
        try {
            Class.forName("com.dalrolio.ecg.chatui.manager.ChatUIImpl");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
