package com.dalrolio.chatservice.util;

/** Message helpers shared by the senders. */
public class MessageUtils {
    /** The websocket message type of a post: the post itself (0 is plain text). */
    public static int getMessageType(int post) {
        return post;
    }
}
