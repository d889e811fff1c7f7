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

    public UserChatExtra(String userLang, int post, String media, String mediaMd5, int mediaDuration) {
        this.userLang = userLang;
        this.post = post;
        this.media = media;
        this.mediaMd5 = mediaMd5;
        this.mediaDuration = mediaDuration;
    }
}
