package com.dalrolio.ecg.chatui.chat.model.room;

/** The parameters of a room voice message: the target, the file's address and length, and the sender. */
public class RoomChatParams {
    public final String msg;
    public final String url;
    public final int length;
    public final int status;
    public final RoomChatExtra extra;

    public RoomChatParams(String content, String url, int length, int status, RoomChatExtra extra) {
        this.msg = content;
        this.url = url;
        this.length = length;
        this.status = status;
        this.extra = extra;
    }
}
