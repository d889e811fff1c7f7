/*
 * Wraps a list of friends and returns it by reference.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import java.util.List;

public class FriendList implements IFriendList {
    private final List<IFriend> list;

    public FriendList(List<IFriend> list) {
        this.list = list;
    }

    @Override
    public boolean hasNewFriend() {
        // The check is by class only: one NewFriend anywhere gives true, and an empty list gives
        // false.
        for (IFriend friend : list) {
            if (friend instanceof NewFriend) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<IFriend> getFriendList() {
        return list;
    }
}
