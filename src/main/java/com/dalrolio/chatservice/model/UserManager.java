package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.controller.JniController;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current player and the players met in chat. The current player comes from the game
 * (getCurrentUserInfo, a JSON object of UserInfo's fields); others from the messages received.
 */
public class UserManager {
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private volatile UserInfo currentUser;

    private static class Instance {
        static final UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return Instance.instance;
    }

    public UserInfo getCurrentUser() {
        if (currentUser == null) {
            Object json = JniController.getInstance().excuteJNIMethod("getCurrentUserInfo", new Object[0]);
            if (json != null) {
                setCurrentUser(parse(json.toString()));
            }
        }
        return currentUser;
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            users.put(user.uid, user);
        }
    }

    public String getCurrentUserId() {
        UserInfo user = getCurrentUser();
        return user == null ? "" : user.uid;
    }

    public UserInfo getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public void putUser(UserInfo user) {
        if (user != null && !TextUtils.isEmpty(user.uid) && !user.uid.equals(getCurrentUserId())) {
            users.put(user.uid, user);
        }
    }

    /** The player's name, or the uid while the player is unknown. */
    public String getNameStr(String uid) {
        UserInfo user = getUser(uid);
        return user == null || TextUtils.isEmpty(user.userName) ? uid : user.userName;
    }

    static UserInfo parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            UserInfo user = new UserInfo();
            for (java.lang.reflect.Field field : UserInfo.class.getFields()) {
                if (!json.has(field.getName())) {
                    continue;
                }
                if (field.getType() == int.class) {
                    field.setInt(user, json.optInt(field.getName()));
                } else {
                    field.set(user, json.optString(field.getName()));
                }
            }
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
