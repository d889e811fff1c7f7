package com.dalrolio.chatservice.controller;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.chatservice.model.MsgItem;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.host.DummyHost;
import com.dalrolio.chatservice.view.ChatFragmentNew;

/** The chat service's link to the game's host activity, and the state the game shares with chat. */
public class ChatServiceController {
    public static Activity hostActivity;
    public static boolean isEmulator;
    public static boolean isNativeOpenning;
    public static boolean isNativeShowing;
    public static boolean isReturningToGame;
    public static boolean randomChatEnable;
    public static boolean expressionSubEnable;
    public static boolean shouldShowTipWhenEnterCountryChannel;
    public static boolean shouldShowTipWhenEnterAllianceChannel;
    public static Activity currentActivity;
    private static int currentChannelType = -1;
    private static ChatFragmentNew chatFragment;
    /** The host chat runs in, when it is not the game (a DummyHost). */
    public Object host;

    private static final ChatServiceController instance = new ChatServiceController();

    public static ChatServiceController getInstance() {
        return instance;
    }

    /** Called by the host activity when it is created: chat works on top of it. */
    public static void init(Activity activity) {
        hostActivity = activity;
        UIManager.init(activity);
        AdMobManager.getInstance().init(activity);
        ChatUIManager.getInstance().init(activity);
        hostClass = activity.getClass();
    }

    /** Asks the game to do an action that chat can't (open a panel, answer a click...). */
    public static void doHostAction(String action, String param1, String param2, String param3, boolean returnToGame) {
        JniController.getInstance().excuteJNIVoidMethod("doHostAction",
                new Object[]{action, param1, param2, param3, returnToGame});
        if (returnToGame) {
            showGameActivity(getCurrentActivity());
        }
    }

    public static void showGameActivity(Activity activity) {
        showGameActivity(activity, false);
    }

    /** Leaves the chat screen for the game. */
    public static void showGameActivity(Activity activity, boolean reverseAnimation) {
        if (activity != null && activity != hostActivity && !activity.isFinishing()) {
            isReturningToGame = true;
            activity.finish();
        }
    }

    /** The legacy chat screen's conversation, while it is shown. */
    public static ChatFragmentNew getChatFragment() {
        return chatFragment;
    }

    public static void setChatFragment(ChatFragmentNew fragment) {
        chatFragment = fragment;
    }

    public boolean isInDummyHost() {
        return host instanceof DummyHost;
    }

    /** Shows or hides the status bar over a chat screen; forced, it stays shown whatever the theme says. */
    public static void toggleFullScreen(boolean fullScreen, boolean force, Activity activity) {
        if (fullScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (force) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    public static Activity getCurrentActivity() {
        Activity activity = currentActivity;
        return activity != null && !activity.isFinishing() ? activity : hostActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static int getCurrentChannelType() {
        return currentChannelType;
    }

    public static void setCurrentChannelType(int channelType) {
        currentChannelType = channelType;
    }

    public static String getPackageName() {
        return hostActivity == null ? "" : hostActivity.getPackageName();
    }

    public static String getApplicationName() {
        return hostActivity == null ? "" : String.valueOf(hostActivity.getApplicationInfo().loadLabel(hostActivity.getPackageManager()));
    }

    private static PackageInfo packageInfo() {
        try {
            return hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getApplicationVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getApplicationVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the player is in a sky-city or holy-land battle room, as the game tells. */
    public boolean isInSkyOrHolyLandBattleRoom() {
        return Boolean.TRUE.equals(JniController.getInstance().excuteJNIMethod("isInSkyOrHolyLandBattleRoom", new Object[0]));
    }

    /** Game state shared with chat: battle and camp rooms, contact modes, name rules. */
    public static boolean isBattleChatEnable;
    public static boolean isSectForceEnable;
    public static boolean isEatChickenBattle;
    public static boolean isInWorldChpTeam;
    public static boolean isNewMailListEnable;
    public static boolean name_check_enable;
    public static boolean nameNicked;
    public static String saCampId = "";
    public static int battleType;
    /** 1 moderator, 2 drifting bottle, 3 nearby. */
    public static int contactMode;
    public static int chatRestrictLevel;
    public static Class<?> hostClass;
    private static String currentChannelId;
    private static TeamInfo teamInfo;

    public static boolean isBattleChatEnable() {
        return isBattleChatEnable;
    }

    public static boolean isSectForceEnable() {
        return isSectForceEnable;
    }

    public static boolean isEatChickenBattle() {
        return isEatChickenBattle;
    }

    public static boolean isModContactMode() {
        return contactMode == 1;
    }

    public static boolean isDriftingBottleContactMode() {
        return contactMode == 2;
    }

    public static boolean isNearbyContactMode() {
        return contactMode == 3;
    }

    public static int getChatRestrictLevel() {
        return chatRestrictLevel;
    }

    /** Whether the player's level is below the level chat needs. */
    public static boolean isChatRestrictForLevel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user != null && user.lordLevel < chatRestrictLevel;
    }

    public static TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public static void setTeamInfo(TeamInfo info) {
        teamInfo = info;
    }

    public static void setCurrentChannelId(String channelId) {
        currentChannelId = channelId;
    }

    public boolean needShowBattleFieldChannel() {
        return battleType > 0;
    }

    public boolean isInHolyLandBattleRoom() {
        return isInSkyOrHolyLandBattleRoom();
    }

    public int getToastPosY() {
        return 0;
    }

    /** Tells the game the latest message of a channel, for its other tabs. */
    public void postLatestChatMessage(MsgItem item) {
        JniController.getInstance().excuteJNIVoidMethod("postLatestChatMessage", new Object[]{item.channelType, item.uid, item.msg});
    }
}
