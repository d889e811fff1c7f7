package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;

/** A player as a friend who is a member of the current alliance or group. */
public class MemberFriend extends BaseFriend {
    public MemberFriend(UserInfo friend) {
        super(friend);
    }
}
