package com.dalrolio.ecg.chatui.chat.model.user;

/** The sender's side of a user voice message: language, length, name, avatar and VIP level. */
public class UserChatExtra {
    public final String lang;
    public final int length;
    public final String name;
    public final String avatarId;
    public final int vip;

    public UserChatExtra(String lang, int length, String name, String avatarId, int vip) {
        this.lang = lang;
        this.length = length;
        this.name = name;
        this.avatarId = avatarId;
        this.vip = vip;
    }
}
