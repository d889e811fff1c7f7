/*
 * Decides which chat messages are hidden because their original language is not on a whitelist,
 * and builds the matching SQL condition for database queries. initMaskWord fills two shared
 * concurrent maps, one of languages and one of channel types, whose keys are read by isMaskWord
 * and getLanguageFilterSql. Each check first asks SwitchManager whether its feature switch is on,
 * and answers false or an empty string when it is off. A second part shows a non-cancellable
 * notice dialog at a configured frequency, tracked through static flags and a stored last-shown
 * time that onDialogShow updates after every display.
 */
package com.dalrolio.chatservice.maskword;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//屏蔽非白名单内语言的信息
public class MaskWordManager {
    private static final String TAG = "MaskWordManager";
    /**
     * Only the keys of this map and of the channel-type map are ever read; their values are
     * ignored.
     */
    private static final Map<String, String> sMaskWordLanguages = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> sMaskWordChannelTypes = new ConcurrentHashMap<>();

    /**
     * Replaces both maps wholesale. A null map, or a null key or value inside one, makes putAll
     * throw, because ConcurrentHashMap rejects nulls.
     */
    public static void initMaskWord(Map<String, String> whiteList, Map<Integer, Integer> channelTypes) {
        sMaskWordLanguages.clear();
        sMaskWordLanguages.putAll(whiteList);
        sMaskWordChannelTypes.clear();
        sMaskWordChannelTypes.putAll(channelTypes);
    }

    //屏蔽不在白名单
    public static boolean isMaskWord(MsgItem msgItem) {
        if (!isEnable()) {
            return false;
        }
        if (msgItem == null || msgItem.isSelfMsg()) {
            return false;
        }
        // Only messages with post 0, or horn messages, are candidates for masking; every other
        // kind passes through unmasked.
        if (msgItem.post == 0 || msgItem.isHornMessage()) {
            if (!isChannelFile(msgItem)) {
                return false;
            }
            // A candidate message in a listed channel is masked exactly when its original language
            // is not whitelisted.
            return isMaskWord(msgItem.originalLang);
        }
        return false;
    }

    //屏蔽不在白名单
    public static boolean isMaskWord(String language) {
        if (!isEnable()) {
            return false;
        }
        // A message with no recorded language counts as not whitelisted, so it is masked.
        if (TextUtils.isEmpty(language)) {
            return true;
        }
        return !sMaskWordLanguages.containsKey(language);
    }

    private static boolean isChannelFile(MsgItem msgItem) {
        if (msgItem == null) {
            return false;
        }
        // A non-negative channelType on the message wins. Otherwise the chat channel's type is
        // used, and -1 when there is no channel. For example, channelType -1 with a channel of
        // type 3 gives 3.
        int type = msgItem.channelType < 0 ? (msgItem.chatChannel == null ? -1 : msgItem.chatChannel.channelType) : msgItem.channelType;
        if (type < 0) {
            return false;
        }
        return sMaskWordChannelTypes.containsKey(type);
    }

    //国家过滤
    public static boolean isCountryFilter(MsgItem msgItem) {
        if (!isCountryFileEnable()) {
            return false;
        }
        if (msgItem == null || msgItem.isSelfMsg()) {
            return false;
        }
        // Only channel types 0, 7 and 11 are filtered, and within them only horn messages or
        // messages with post 0.
        if (msgItem.channelType == 0 || msgItem.channelType == 7 || msgItem.channelType == 11) {
            return msgItem.isHornMessage() || msgItem.post == 0;
        }
        return false;
    }

    /**
     * Returns an empty string rather than a bare WHERE when the switch is off, so callers can
     * append the result unconditionally.
     */
    public static String getLanguageFilterWhereSql() {
        String sql = getLanguageFilterSql();
        if (TextUtils.isEmpty(sql)) {
            return "";
        }
        return new StringBuilder()
                .append(" WHERE ")
                .append(sql)
                .toString();
    }

    public static String getLanguageFilterSql() {
        if (!isEnable()) {
            return "";
        }
        // Empty keys are dropped from the copy so that they never produce an empty literal in the
        // OR list.
        Set<String> languages = sMaskWordLanguages.keySet();
        List<String> languageList = new ArrayList<>(languages.size());
        for (String language : languages) {
            if (!TextUtils.isEmpty(language)) {
                languageList.add(language);
            }
        }
        StringBuffer whereSql = new StringBuffer();
        // With whitelist {en, fr} the result is "Type != 0  OR OriginalLanguage = 'en' OR
        // OriginalLanguage = 'fr'". With no usable keys it is "Type != 0  OR OriginalLanguage !=
        // '' ".
        whereSql.append("Type != 0  OR ");
        if (languageList.isEmpty()) {
            whereSql.append("OriginalLanguage").append(" != '' ");
        } else {
            // The order of the OR terms follows the map's iteration order, which is not the
            // insertion order.
            for (int i = 0; i < languageList.size(); i++) {
                // quotes are doubled so the value stays inside the SQL literal
                whereSql.append("OriginalLanguage")
                        .append(" = ")
                        .append("'")
                        .append(languageList.get(i).replace("'", "''"))
                        .append("'");
                if (i != (languageList.size() - 1)) {
                    whereSql.append(" OR ");
                }
            }
        }
        return whereSql.toString();
    }

    private static boolean isEnable() {
        return SwitchManager.isEnable("ecg_chat_language_white_list");
    }

    private static boolean isCountryFileEnable() {
        return SwitchManager.isEnable("ecg_chat_country_hide_other_send");
    }

    public static boolean isShowGroupEnable() {
        return SwitchManager.isEnable("ecg_chat_show_normal_group");
    }

    public static boolean isShowGroupEnable(ChatChannel channel) {
        if (isShowGroupEnable()) {
            return true;
        }
        // With the switch off, group display is allowed for any non-null channel except a chat
        // room.
        return channel != null && channel.channelType != ChatChannel.CHANNEL_TYPE_CHATROOM;
    }

    private static final String MASK_WORD_FILE = "mask_word_file";
    private final static String PREVIOUS_SHOW_TIME = "previous_show_time";
    /**
     * The frequency values: -1 means once per game run, 1 once per calendar day, 2 once after each
     * enterChatForGame call, and 100 never. Any other value behaves like -1.
     */
    private static final int EVERY_IN_GAME = -1;
    private static final int EVERY_DAY = 1;
    private static final int EVERY_IN_CHAT = 2;
    private static String sEnterChatViewTip;
    private static int sFrequency = EVERY_IN_GAME;
    private static boolean sDialogShowInGame;
    private static boolean sDialogShowInChat;
    private static final int NOT_TIP = 100;


    public static void setDialogConfig(String enterChatViewTip, int frequency) {
        SDKLog.d(TAG, "setDialogConfig enterChatViewTip:" + ((enterChatViewTip == null) ? "" : enterChatViewTip)
                + ", frequency:" + frequency);
        sEnterChatViewTip = enterChatViewTip;
        sFrequency = frequency;
    }

    public static void enterChatForGame() {
        // Arms the in-chat frequency mode. The next showDialog in that mode displays, and
        // onDialogShow disarms it again.
        sDialogShowInChat = true;
    }

    public static void showDialog(final Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!isDialogShowEnable(activity)) {
                SDKLog.d(TAG, "Dialog is disable.");
                return;
            }
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setCancelable(false);
            dialog.show();
            // Falls back to a fixed language key when no tip key was configured.
            String tip = LanguageManager.getLangByKey(TextUtils.isEmpty(sEnterChatViewTip) ? "9711402" : sEnterChatViewTip);
            // If the lookup returns this placeholder text instead of a translation, a built-in
            // message replaces it.
            if (tip.equals("加载中...")) {
                tip = "请您不要在游戏内聊天时出现恶意辱骂他人；宣扬淫秽、低俗、赌博、暴力或教唆犯罪；危害国家统一、煽动民族仇恨、民族歧视；危害国家安全或其他领主等不文明行为。";
            }
            dialog.setTitle(null, tip);
            dialog.setLeftButton(false);
            dialog.setRightButton(LanguageManager.getLangByKey("confirm"), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKLog.d(TAG, "right click");
                }
            });
            onDialogShow(activity);
        } catch (Exception e) {
            SDKLog.e(TAG, "showDialog err:", e);
        } catch (Throwable throwable) {
            SDKLog.e(TAG, "showDialog throwable");
        }
    }

    /**
     * Ignores the frequency rules and always shows when the activity is alive. It still calls
     * onDialogShow, so in the once-per-run mode a later showDialog is suppressed.
     */
    public static void showDialogLimitTip(final Activity activity, String tip) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setTitle(null, LanguageManager.getLangByKey(tip));
            dialog.setLeftButton(false);
            dialog.setRightButton(LanguageManager.getLangByKey("confirm"), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKLog.d(TAG, "right click");
                }
            });
            onDialogShow(activity);
        } catch (Exception e) {
            SDKLog.e(TAG, "showDialog err:", e);
        } catch (Throwable throwable) {
            SDKLog.e(TAG, "showDialog throwable");
        }
    }

    private static boolean isDialogShowEnable(Context context) {
        // NOT_TIP is tested after the daily and in-chat modes. Every unmatched value ends in the
        // once-per-run check.
        if (sFrequency == EVERY_DAY) {
            return isShowDialogEveryDay(context);
        }
        if (sFrequency == EVERY_IN_CHAT) {
            return isShowDialogInChat();
        }
        if (sFrequency == NOT_TIP) {
            return false;
        }
        return isShowDialogInGame();
    }

    private static void onDialogShow(Activity activity) {
        sDialogShowInGame = true;
        // Clearing this forces another enterChatForGame call before the in-chat mode shows again.
        sDialogShowInChat = false;
        saveDialogShowTime(activity);
    }

    private static boolean isShowDialogInGame() {
        return !sDialogShowInGame;
    }

    private static boolean isShowDialogInChat() {
        return sDialogShowInChat;
    }

    private static boolean isShowDialogEveryDay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(MASK_WORD_FILE, Context.MODE_PRIVATE);
        // The default of -1 stands for "never shown". Any real day then differs from it, so the
        // first daily check shows the dialog.
        long previousTime = preferences.getLong(PREVIOUS_SHOW_TIME, -1L);
        long currentTime = TimeManager.getInstance().getCurrentTimeMS();
        boolean isSameDay = TimeHelper.isSameDay(previousTime, currentTime);
        return !isSameDay;
    }

    private static void saveDialogShowTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(MASK_WORD_FILE, Context.MODE_PRIVATE);
        // Only the daily mode stores a real timestamp; the other modes overwrite it with -1, which
        // re-enables the next daily check.
        long time = sFrequency == EVERY_DAY ? TimeManager.getInstance().getCurrentTimeMS() : -1L;
        preferences.edit().putLong(PREVIOUS_SHOW_TIME, time).apply();
    }

    public static boolean isSupportCustomHead(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            return false;
        }
        String currentUid = UserManager.getInstance().getCurrentUserId();
        // Viewing another user's profile depends on the switch, while the current user always sees
        // their own custom head. A missing current uid is treated as viewing someone else.
        if (TextUtils.isEmpty(currentUid) || !currentUid.equals(userInfo.uid)) {
            return SwitchManager.isEnable("ecg_show_custom_head_pic");
        }
        return true;
    }

}
