package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;

/** A player as a friend. */
public class Friend extends BaseFriend {
    public Friend(UserInfo friend) {
        super(friend);
    }
}
