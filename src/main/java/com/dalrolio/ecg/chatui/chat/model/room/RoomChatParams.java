package com.dalrolio.ecg.chatui.chat.model.room;

/**
 * The parameters of a room voice message as the server takes them. MessageSenderManager hands the
 * sender, in this order, the room, the text, the post, the message type and the extra.
 */
public class RoomChatParams {
    public final String roomId;
    public final String msg;
    public final int post;
    public final int type;
    public final RoomChatExtra extra;

    public RoomChatParams(String roomId, String msg, int post, int type, RoomChatExtra extra) {
        this.roomId = roomId;
        this.msg = msg;
        this.post = post;
        this.type = type;
        this.extra = extra;
    }
}
