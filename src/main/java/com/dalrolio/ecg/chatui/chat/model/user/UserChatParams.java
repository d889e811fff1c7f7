package com.dalrolio.ecg.chatui.chat.model.user;

/**
 * The parameters of a user voice message as the server takes them. MessageSenderManager hands the
 * sender, in this order, the receiving player, the text, the post, the message type and the extra.
 */
public class UserChatParams {
    public final String receiver;
    public final String msg;
    public final int post;
    public final int type;
    public final UserChatExtra extra;

    public UserChatParams(String receiver, String msg, int post, int type, UserChatExtra extra) {
        this.receiver = receiver;
        this.msg = msg;
        this.post = post;
        this.type = type;
        this.extra = extra;
    }
}
