package com.dalrolio.chatservice.chat.knight.model;

import java.io.Serializable;

/** One member of a knight team, as the chat server lists it under the member's user id. */
public class MemberInfo implements Serializable {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
