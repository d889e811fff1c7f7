/*
 * Sends a chat-room voice message by nesting its fields in an extra object, then a params object,
 * then a command object that also carries playTime. The command is serialized to JSON and handed
 * to the inherited single-argument sendMessage.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatCmd;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatExtra;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatParams;

/**
 * 聊天室消息发送
 */
public class RoomMessageSender extends BaseMessageSender {
    private static final String TAG = "RoomMessageSender";
    @Override
    public void sendEmoji(String content) {

    }

    @Override
    public void sendVoice(String content, String url, long playTime, int length, int status, String lang, String name, String avatarId, int vip) {
        // Any exception from building, serializing or sending is only logged, so the caller gets
        // no sign that the send failed.
        try {
            RoomChatExtra extra = new RoomChatExtra(lang, length, name, avatarId, vip);
            // length is passed to both the extra and the params objects, so it appears twice in
            // the JSON.
            RoomChatParams params = new RoomChatParams(content, url, length, status, extra);
            String json = JsonUtils.toJson(new RoomChatCmd(playTime, params));
            sendMessage(json);
        } catch (Exception e) {
            SDKLog.e(TAG,"sendVoice err:", e);
        }
    }

    @Override
    public void sendMessage(String message, String language, long playTime, int length, int status, String id) {

    }
}
