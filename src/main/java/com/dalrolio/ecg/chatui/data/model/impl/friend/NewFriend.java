/*
 * Represents a pending friend request: isAccept stays false, and accepting or refusing passes the
 * user's uid to FriendManager, which is null when no user is wrapped.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.manager.FriendManager;

public class NewFriend extends BaseFriend {

    public NewFriend(UserInfo newFriend) {
        super(newFriend);
    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {
        FriendManager.getInstance().acceptFriend(getFriendId());
    }

    @Override
    public void refuseFriend() {
        FriendManager.getInstance().refuseFriend(getFriendId());
    }
}
