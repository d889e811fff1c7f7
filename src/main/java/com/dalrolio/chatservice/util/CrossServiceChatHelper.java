/*
 * Handles cross-service alliance group chats: it builds and parses their channel ids, labels
 * creators and groups with localized strings, and reads member attributes from message
 * attachments. A channel id has the form "apply_<appId>_<uid>_<allianceId>".
 * getCrossServiceGroupId builds it, and getCrossServiceCreator and getAllianceId split it back
 * apart. A per-user flag for each alliance is stored in a private SharedPreferences file under the
 * key "<uid>_<allianceId>". The isCrossServiceGroup checks all depend on the switch read by
 * isSupport.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossServiceChatHelper {

    private final static String TAG = "CrossServiceChatHelper";

    private static final String CROSS_SERVICE_GROUP_FILE = "cross_service_group_file";

    private static final String CROSS_SERVICE_GROUP_SUFFIX = "apply_";
    private static final String CROSS_SERVICE_GROUP_ID_SUFFIX = CROSS_SERVICE_GROUP_SUFFIX + "%s_%s_%s";


    /**
     * Returns false when there is no current user, when the alliance id is empty, or when any step
     * throws, for example if hostActivity is null.
     */
    public static boolean hasMemberAttribute(String crossServiceAllianceId) {
        try {
            String uid = UserManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            if (TextUtils.isEmpty(crossServiceAllianceId)) {
                return false;
            }
            SharedPreferences sharedPreferences = ChatServiceController.hostActivity.getSharedPreferences(CROSS_SERVICE_GROUP_FILE, Context.MODE_PRIVATE);
            String key = geCrossServiceGroupKey(uid, crossServiceAllianceId);
            return sharedPreferences.getBoolean(key, false);
        } catch (Exception exception) {
            Log.e(TAG, "hasSendMemberAttribute", exception);
        }
        return false;
    }

    /**
     * Uses the same key as hasMemberAttribute, so a value written here is read back there for the
     * same user and alliance. Empty ids are ignored silently, and apply() writes asynchronously.
     */
    public static void setMemberAttribute(String crossServiceAllianceId, boolean send) {
        try {
            String uid = UserManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            if (TextUtils.isEmpty(crossServiceAllianceId)) {
                return;
            }
            SharedPreferences sharedPreferences = ChatServiceController.hostActivity.getSharedPreferences(CROSS_SERVICE_GROUP_FILE, Context.MODE_PRIVATE);
            String key = geCrossServiceGroupKey(uid, crossServiceAllianceId);
            sharedPreferences.edit().putBoolean(key, send).apply();
        } catch (Exception exception) {
            Log.e(TAG, "setSendMemberAttribute", exception);
        }
    }

    private static String geCrossServiceGroupKey(String uid, String crossServiceAllianceId) {
        return uid + "_" + crossServiceAllianceId;
    }

    /**
     * Argument order in the format is appId, then uid, then allianceId. For example, app "a1", uid
     * "42" and alliance "7" give "apply_a1_42_7".
     */
    public static String getCrossServiceGroupId(String allianceId, String uid) {
        return String.format(CROSS_SERVICE_GROUP_ID_SUFFIX, WebSocketManager.getAppId(), uid, allianceId);
    }

    public static String getCrossServiceGroupName(ChatChannel channel) {
        if (channel == null) {
            return "";
        }
        return getCreatorName(channel) + LanguageManager.getLangByKey("173298");
    }

    public static String getCrossServiceGroupName(UserInfo userInfo) {
        return getCreatorName(userInfo) +
                LanguageManager.getLangByKey("173298");
    }

    public static String getCrossServiceAttributeTitle(UserInfo userInfo) {
        if (userInfo != null) {
            // A non-positive server id is shown as "0".
            String serverId = userInfo.serverId > 0 ? userInfo.serverId + "" : "0";
            String name = UserManager.getInstance().getNameStr(userInfo.uid);
            return LanguageManager.getLangByKey("173299", serverId, name);
        }
        return "";
    }

    public static String getCreatorName(ChatChannel channel) {
        String uid = getCrossServiceCreator(channel);
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        UserInfo userInfo = UserManager.getInstance().getUser(uid);
        if (userInfo == null) {
            return "";
        }
        return getCreatorName(userInfo);
    }

    public static String getCreatorName(UserInfo userInfo) {
        if (userInfo != null) {
            String serverId = userInfo.serverId > 0 ? userInfo.serverId + "" : "0";
            String name = UserManager.getInstance().getNameStr(userInfo.uid);
            return LanguageManager.getLangByKey("173297", serverId, name);
        }
        return "";
    }

    public static boolean isCrossServiceGroup(int channelType) {
        return isSupport() && channelType == ChatChannel.CHANNEL_TYPE_CROSS_SERVICE_GROUP;
    }

    public static boolean isCrossServiceGroup(ChatChannel channel) {
        if (!isSupport() || channel == null) {
            return false;
        }
        return isCrossServiceGroup(channel.channelType);
    }

    /**
     * Checks only the "apply_" prefix and not the app id, unlike the creator parsing below.
     */
    public static boolean isCrossServiceGroup(String channelID) {
        if (TextUtils.isEmpty(channelID)) {
            return false;
        }
        return isSupport() && channelID.startsWith(CROSS_SERVICE_GROUP_SUFFIX);
    }

    public static String getAllianceId(ChatChannel channel) {
        if (channel == null) {
            return "";
        }
        if (TextUtils.isEmpty(channel.channelID)) {
            return "";
        }
        // Takes everything after the last underscore; "apply_a1_42_7" gives "7". A missing
        // underscore or a trailing one gives an empty string.
        int index = channel.channelID.lastIndexOf("_");
        if (index == -1 || index >= channel.channelID.length() - 1) {
            return "";
        }
        return channel.channelID.substring(index + 1);
    }

    public static String getCrossServiceCreator(ChatChannel channel) {
        if (channel == null || channel.channelType != ChatChannel.CHANNEL_TYPE_CROSS_SERVICE_GROUP) {
            return null;
        }
        // An explicit room owner takes priority over parsing the channel id.
        if (!TextUtils.isEmpty(channel.roomOwner)) {
            return channel.roomOwner;
        }
        return getCrossServiceCreator(channel.channelID);
    }

    public static String getCrossServiceCreator(String channelID) {
        if (TextUtils.isEmpty(channelID)) {
            return null;
        }
        try {
            String suffix = getCrossServiceGroupSuffix();
            // Skips "apply_<appId>_" and ends at the last underscore. With "apply_a1_42_7" the
            // suffix has 8 characters, so start is 9 and end is 11, giving "42". When end is below
            // 10 the uid would be empty, so null is returned.
            int start = suffix.length() + 1;
            int end = channelID.lastIndexOf("_");
            if (end < suffix.length() + 2) {
                return null;
            }
            return channelID.substring(start, end);
        } catch (Exception e) {
            Log.e(TAG, "getCrossServiceCreator", e);
        }
        return null;
    }

    private static String getCrossServiceGroupSuffix() {
        return CROSS_SERVICE_GROUP_SUFFIX + WebSocketManager.getAppId();
    }

    public static StringBuffer getMemberAttribute(MsgItem item) {
        return getMemberAttribute(item, -1);
    }

    public static StringBuffer getMemberAttribute(MsgItem item, int maxNum) {
        if (item == null) {
            return new StringBuffer();
        }
        return getAttribute(item.attachmentId, maxNum);
    }

    /**
     * Expects JSON with a "data" array, or a string that holds that array, made of {"dialog": key,
     * "value": v} objects. Each entry becomes "<localized key>: v", and entries are joined by
     * newlines. maxNum of 0 or less means all entries; otherwise at most maxNum are read. On a
     * parse error the error is logged and the text built so far is returned.
     */
    private static StringBuffer getAttribute(String attachmentId, int maxNum) {
        StringBuffer buffer = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject(attachmentId);
            if (!jsonObject.has("data")) {
                return buffer;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null) {
                jsonArray = new JSONArray(jsonObject.getString("data"));
            }
            int end = maxNum > 0 ? Math.min(maxNum, jsonArray.length()) : jsonArray.length();
            for (int i = 0; i < end; ++i) {
                JSONObject data = jsonArray.optJSONObject(i);
                if (data != null) {
                    String titleKey = data.optString("dialog");
                    String value = data.optString("value");
                    if (titleKey != null && value != null) {
                        buffer.append(LanguageManager.getLangByKey(titleKey)).append(": ").append(value);
                        if (i != end - 1) {
                            buffer.append("\n");
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAttribute", e);
        }
        return buffer;
    }


    /**
     * Feature switch checked by every isCrossServiceGroup overload; when it is off, no channel
     * counts as a cross-service group.
     */
    public static boolean isSupport() {
        return SwitchManager.isEnable("cross_service_join_alliance_chat");
    }
}
