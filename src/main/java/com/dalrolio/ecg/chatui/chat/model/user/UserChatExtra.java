package com.dalrolio.ecg.chatui.chat.model.user;

/**
 * The extra of a user voice message: the sender's language, the post, and the uploaded file (its
 * address, MD5 and seconds), in the order MessageSenderManager hands them to the sender. A
 * receiver reads the file from it (WebSocketManager).
 */
public class UserChatExtra {
    public final String userLang;
    public final int post;
    public final String media;
    public final String mediaMd5;
    public final int mediaDuration;

    public UserChatExtra(String lang, int length, String name, String avatarId, int vip) {
        this.userLang = lang;
        this.post = length;
        this.media = name;
        this.mediaMd5 = avatarId;
        this.mediaDuration = vip;
    }
}
