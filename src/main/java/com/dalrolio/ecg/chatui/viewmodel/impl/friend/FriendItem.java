package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;

/** A friend as a row of the friend list. */
public class FriendItem extends BaseFriendItem {
    public FriendItem(IFriend friend) {
        super(friend);
    }
}
