/*
 * Sends a user-chat voice message through the same extra, params and command nesting as the room
 * sender, but with the user model classes. The command is turned into JSON and passed to the
 * inherited sendMessage.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatCmd;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatExtra;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatParams;

/**
 * 用户聊天
 */
public class UserMessageSender extends BaseMessageSender {
    private static final String TAG = "UserMessageSender";
    @Override
    public void sendEmoji(String content) {

    }

    @Override
    public void sendVoice(String content, String url, long playTime, int length, int status, String lang, String name, String avatarId, int vip) {
        // A failure in any step is caught and logged under TAG and is not rethrown, so nothing
        // reaches the caller.
        try {
            UserChatExtra extra = new UserChatExtra(lang, length, name, avatarId, vip);
            UserChatParams params = new UserChatParams(content, url, length, status, extra);
            // playTime is set only on the outer command, not inside params.
            String json = JsonUtils.toJson(new UserChatCmd(playTime, params));
            sendMessage(json);
        } catch (Exception e) {
            SDKLog.e(TAG,"sendVoice err:", e);
        }
    }

    @Override
    public void sendMessage(String message, String language, long playTime, int length, int status, String id) {

    }
}
