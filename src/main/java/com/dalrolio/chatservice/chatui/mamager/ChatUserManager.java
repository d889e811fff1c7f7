/*
 * Keeps an in-memory cache of chat users keyed by user id, fed from JSON strings, JSON objects, a
 * uid and name pair, or a portrait string with JSON. Each static addChatUser overload builds a
 * ChatUser and hands it to the synchronized instance method, which keeps whichever entry has the
 * later update time. Lookups read the concurrent map without taking the lock.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.ChatUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ChatUserManager {
    private final static String TAG = "ChatUserManager";
    /**
     * A concurrent map lets getChatUser read without locking, while the synchronized add keeps its
     * check-then-put atomic against other adds.
     */
    private Map<String, ChatUser> mUserCache = new ConcurrentHashMap<>();

    public static ChatUserManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final ChatUserManager instance = new ChatUserManager();
    }

    private ChatUserManager() {
    }

    /**
     * An entry is replaced only by a strictly newer update time: with a stored time of 100, an
     * incoming 100 is dropped and an incoming 150 replaces it. A null user or an empty id is
     * ignored.
     */
    public synchronized void addChatUser(ChatUser chatUser) {
        if (chatUser == null || TextUtils.isEmpty(chatUser.getUserId())) {
            return;
        }
        if (mUserCache.containsKey(chatUser.getUserId())) {
            ChatUser oldUser = mUserCache.get(chatUser.getUserId());
            if (oldUser.getUpdateTime() < chatUser.getUpdateTime()) {
                mUserCache.put(chatUser.getUserId(), chatUser);
            } else {
                SDKLog.d(TAG, "add not valid user.");
            }
        } else {
            mUserCache.put(chatUser.getUserId(), chatUser);
        }
    }

    /**
     * Returns null both for an empty uid and for a uid that was never added.
     */
    public ChatUser getChatUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return mUserCache.get(uid);
    }

    /**
     * Returns null when the user is not cached; it also passes through whatever the user's name
     * field holds.
     */
    public String getChatUserName(String uid) {
        ChatUser chatUser = getChatUser(uid);
        if (chatUser != null) {
            return chatUser.getUserName();
        }
        return null;
    }

    public static void addChatUser(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ChatUser chatUser = ChatUser.parse(json);
        if (chatUser != null) {
            ChatUserManager.getInstance().addChatUser(chatUser);
        } else {
            SDKLog.d(TAG, "add user failed.");
        }
    }

    public static void addChatUser(JSONObject json) {
        if (json == null) {
            return;
        }
        ChatUser chatUser = ChatUser.parse(json);
        if (chatUser != null) {
            ChatUserManager.getInstance().addChatUser(chatUser);
        } else {
            SDKLog.d(TAG, "add user failed.");
        }
    }

    /**
     * Both values must be non-empty; otherwise nothing is added and nothing is logged.
     */
    public static void addChatUser(String uid, String name) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
            return;
        }
        ChatUser chatUser = new ChatUser(uid, name);
        ChatUserManager.getInstance().addChatUser(chatUser);
    }

    /**
     * Only imagePortrait is checked here; a null json is passed on to ChatUser.parse as it is.
     */
    public static void addChatUser(String imagePortrait, JSONObject json) {
        if (TextUtils.isEmpty(imagePortrait)) {
            return;
        }
        ChatUser chatUser = ChatUser.parse(imagePortrait, json);
        if (chatUser != null) {
            ChatUserManager.getInstance().addChatUser(chatUser);
        } else {
            SDKLog.d(TAG, "add user failed.");
        }
    }
}
