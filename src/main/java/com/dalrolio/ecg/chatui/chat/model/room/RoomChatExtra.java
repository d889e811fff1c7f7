package com.dalrolio.ecg.chatui.chat.model.room;

/** The sender's side of a room voice message: language, length, name, avatar and VIP level. */
public class RoomChatExtra {
    public final String lang;
    public final int length;
    public final String name;
    public final String avatarId;
    public final int vip;

    public RoomChatExtra(String lang, int length, String name, String avatarId, int vip) {
        this.lang = lang;
        this.length = length;
        this.name = name;
        this.avatarId = avatarId;
        this.vip = vip;
    }
}
