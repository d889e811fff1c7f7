package com.dalrolio.ecg.chatui.chat.model.room;

/** The websocket command of a room voice message: "chat.room" with its send time and parameters. */
public class RoomChatCmd {
    public final String cmd = "chat.room";
    public final long sendTime;
    public final RoomChatParams params;

    public RoomChatCmd(long playTime, RoomChatParams params) {
        this.sendTime = playTime;
        this.params = params;
    }
}
