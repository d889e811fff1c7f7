package com.dalrolio.ecg.chatui.chat.model.user;

/** The websocket command of a user voice message: "chat.user" with its send time and parameters. */
public class UserChatCmd {
    public final String cmd = "chat.user";
    public final long sendTime;
    public final UserChatParams params;

    public UserChatCmd(long playTime, UserChatParams params) {
        this.sendTime = playTime;
        this.params = params;
    }
}
