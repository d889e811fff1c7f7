/*
 * Turns a showdown chat message into data and actions for the chat screen. getEntry parses the
 * message attachment as JSON into an Entry, which holds the two sides as UserEntry objects plus
 * timing and click data. gotoGame takes that Entry and, if it allows clicks, passes its click
 * parameter on. It goes either to a method found by reflection or to the host through
 * ChatServiceController, depending on whether the chat UI is enabled.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.HeadPicUtil;
import com.dalrolio.chatservice.util.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Method;

public class LordShowdownHelper {
    private static final String TAG = "LordShowdownHelper";
    public static final int TYPE_GIVE = 0;
    public static final int TYPE_FIGHT = 1;
    public static final int TYPE_END = 2;

    public static String getTitle() {
        return LanguageManager.getLangByKey("9900283");
    }

    /**
     * The message argument is not read. The text depends only on MsgItem.isSupportLordShowndown(),
     * and a different language key is used when that returns false.
     */
    public static String getContent(MsgItem msg) {
        if (MsgItem.isSupportLordShowndown()) {
            return LanguageManager.getLangByKey("9900283");
        } else {

            return LanguageManager.getLangByKey("105110");
        }
    }

    public static void gotoGame(MsgItem msg) {
        gotoGame(getEntry(msg));
    }

    /**
     * Returns silently unless the entry exists, its isCanClick flag equals 1 and its click
     * parameter is non-empty.
     */
    public static void gotoGame(LordShowdownHelper.Entry entry) {
        if (entry == null || !entry.isCanClick()) {
            return;
        }

        String clickParam = entry.getClickParam();
        SDKLog.d(TAG, "gotoGame clickParam:" + clickParam);
        if (TextUtils.isEmpty(clickParam)) {
            return;
        }

        // With the chat UI enabled, the handler is a static commonMessageClick(String) method on a
        // class looked up by name at run time and invoked with a null receiver. Any lookup or
        // invocation failure is caught and only logged, so a click can do nothing without the
        // caller seeing an error.
        if (ChatUIManager.enableChatUI()) {
            try {
                Class cls = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");
                Method method = cls.getDeclaredMethod("commonMessageClick",
                        String.class);
                if (null != method) {
                    method.invoke(null, clickParam);
                }
            } catch (Exception e) {
                SDKLog.d(TAG, "commonMessageClick err:", e);
            }
        } else {
            // Otherwise the click parameter goes to the host as the fourth argument of a
            // commonMessageClick host action.
            ChatServiceController.doHostAction("commonMessageClick", "", "", clickParam, true);
        }
    }

    /**
     * Returns null for a null message, for a message that is not a showdown message, or when
     * deserialising attachmentId throws; the exception is logged, not rethrown.
     */
    public static Entry getEntry(MsgItem msg) {
        try {
            if (msg != null && msg.isLordShowdownMessage()) {
                return JsonUtils.fromJson(msg.attachmentId, Entry.class);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getEntry err:", e);
        }
        return null;
    }

    /**
     * One side of a showdown. The SerializedName annotations map the JSON keys pic, isVictory and
     * picfraId onto differently named fields.
     */
    public static class UserEntry {
        String uid;
        @SerializedName("pic")
        String headUrl;
        String userName;
        @SerializedName("isVictory")
        int victory;
        String level;
        String power;
        String allianceName;
        @SerializedName("picfraId")
        String picFraId;
        int picVer;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * A custom avatar URL wins when there is one. Otherwise the file name is normalised and
         * resolved through ConfigManager.getCDNUrl. For example, "abc" becomes "abc.png",
         * "abc.png" is kept, and null or whitespace-only falls back to a fixed default file.
         */
        public String getHeadUrl() {
            String customHeadUrl = getCustomHeadPicUrl();
            if (!TextUtils.isEmpty(customHeadUrl)) {
                return customHeadUrl;
            }

            String url = headUrl;
            if (headUrl == null || TextUtils.isEmpty(headUrl.trim())) {
                url = "g044.png";
            } else if (!headUrl.endsWith(".png")){
                url = headUrl + ".png";
            }
            return ConfigManager.getCDNUrl(url);
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVictory(int victory) {
        }

        public boolean isVictory() {
            return victory == 1;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getAllianceName() {
            return allianceName;
        }

        public void setAllianceName(String allianceName) {
            this.allianceName = allianceName;
        }

        public String getPicFraId() {
            return picFraId;
        }

        public void setPicFraId(String picFraId) {
            this.picFraId = picFraId;
        }

        public int getPicVer() {
            return picVer;
        }

        public void setPicVer(int picVer) {
            this.picVer = picVer;
        }

        /**
         * Returns an empty string rather than null when custom avatars don't apply, so getHeadUrl
         * falls through to the normal file name.
         */
        private String getCustomHeadPicUrl() {
            String customHeadPicUrl = "";
            if (UserEntry.isSupportCustomHead(uid)) {
                customHeadPicUrl = HeadPicUtil.getCustomPicUrl(uid, picVer);
            }
            return customHeadPicUrl;
        }

        /**
         * An empty uid never qualifies and the signed-in user's own uid always does. Any other uid
         * qualifies only while the ecg_show_custom_head_pic switch is on.
         */
        private static boolean isSupportCustomHead(String uid) {
            if (TextUtils.isEmpty(uid)) {
                return false;
            }

            String currentUid = UserManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(currentUid) || !currentUid.equals(uid)) {
                return SwitchManager.isEnable("ecg_show_custom_head_pic");
            }
            return true;
        }
    }

    public static class Entry {
        UserEntry initiate;
        UserEntry receive;
        long startTime;
        long endTime;
        String clickParam;
        /**
         * Stored as an int. Only 1 makes isCanClick() true, and gotoGame ignores entries for which
         * it is false.
         */
        int isCanClick;
        int type;
        int lapseTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public UserEntry getInitiate() {
            return initiate;
        }

        public void setInitiate(UserEntry initiate) {
            this.initiate = initiate;
        }

        public UserEntry getReceive() {
            return receive;
        }

        public void setReceive(UserEntry receive) {
            this.receive = receive;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public boolean isCanClick() {
            return isCanClick == 1;
        }

        public void setCanClick(int isCanClick) {
            this.isCanClick = isCanClick;
        }

        public String getClickParam() {
            return clickParam;
        }

        public void setClickParam(String clickParam) {
            this.clickParam = clickParam;
        }

        public int getLapseTime() {
            return lapseTime;
        }

        public void setLapseTime(int lapseTime) {
            this.lapseTime = lapseTime;
        }
    }
}
