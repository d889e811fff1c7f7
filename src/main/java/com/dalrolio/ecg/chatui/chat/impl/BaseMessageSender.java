/*
 * Base for chat senders: subclasses implement the emoji, voice and text sends, and the shared
 * helper turns a JSON command into a websocket send.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONObject;

/** Sends chat commands, built as JSON ({"cmd", "params"}), over the chat websocket. */
public abstract class BaseMessageSender {
    public abstract void sendEmoji(String content);

    public abstract void sendVoice(String content, String url, long playTime, int length, int status, String lang, String name, String avatarId, int vip);

    public abstract void sendMessage(String message, String language, long playTime, int length, int status, String id);

    protected void sendMessage(String json) throws Exception {
        JSONObject command = new JSONObject(json);
        JSONObject params = command.getJSONObject("params");
        // The command's top-level sendTime is copied into params, which alone go to the socket. A
        // missing sendTime becomes 0. A missing params or cmd throws a JSONException.
        params.put("sendTime", command.optLong("sendTime"));
        WebSocketManager.getInstance().send(command.getString("cmd"), params);
    }
}
