package com.dalrolio.ecg.chatui.chat.model.user;

/** The parameters of a user voice message: the target, the file's address and length, and the sender. */
public class UserChatParams {
    public final String msg;
    public final String url;
    public final int length;
    public final int status;
    public final UserChatExtra extra;

    public UserChatParams(String content, String url, int length, int status, UserChatExtra extra) {
        this.msg = content;
        this.url = url;
        this.length = length;
        this.status = status;
        this.extra = extra;
    }
}
