/*
 * Holds a chat participant's id, name, avatar URL and update time, and builds one from JSON. The
 * string parser hands a JSONObject to the object parser. That parser pulls the "sender" id and the
 * "senderInfo" object and passes both to the (String, JSONObject) parser. Each stage returns null
 * instead of throwing when input is missing or malformed, and logs any exception it catches.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class ChatUser {

    private static final String TAG = "ChatUser";

    String userId;
    String userName;
    String headUrl;
    long updateTime;

    public ChatUser() {
    }

    public ChatUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * True when either the id or the name is null or empty; the parser relies on this to reject a
     * user that has no name.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName);
    }

    public static ChatUser parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return parse(new JSONObject(json));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }

    public static ChatUser parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // optString yields an empty string for a missing sender, so an absent key and an empty
            // value are both rejected.
            String userId = json.optString("sender");
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            JSONObject senderInfo = json.optJSONObject("senderInfo");
            if (senderInfo == null) {
                return null;
            }
            return parse(userId, senderInfo);
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }

    /**
     * Builds the user from a sender id and its info object. The three info keys are optional, but
     * the result needs a non-empty userName. For example, id "42" with {"userName":"u1"} gives id
     * 42, name u1, a null headUrl and updateTime 0, while an info object holding only headPicUrl
     * yields null. A non-numeric lastUpdateTime makes getLong throw, so the whole parse returns
     * null.
     */
    public static ChatUser parse(String userId, JSONObject userInfo) {
        try {
            if (TextUtils.isEmpty(userId)) {
                // Thrown only to reach the catch below, which logs it and returns null.
                throw new IllegalArgumentException("UserId is null.");
            }
            if (userInfo == null || userInfo.length() == 0) {
                return null;
            }
            ChatUser chatUser = new ChatUser();
            chatUser.userId = userId;
            if (userInfo.has("userName")) {
                chatUser.userName = userInfo.getString("userName");
            }
            if (userInfo.has("headPicUrl")) {
                chatUser.headUrl = userInfo.getString("headPicUrl");
            }
            if (userInfo.has("lastUpdateTime")) {
                chatUser.updateTime = userInfo.getLong("lastUpdateTime");
            }
            if (chatUser.isEmpty()) {
                return null;
            }
            return chatUser;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse:", e);
        }
        return null;
    }
}
