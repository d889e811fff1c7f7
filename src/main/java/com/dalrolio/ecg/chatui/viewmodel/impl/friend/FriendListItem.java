/*
 * Adapts an IFriendList to IFriendListView. Each call to getFriendList builds a new list in which
 * every friend is wrapped through BaseFriendItem.wrap with this item's single type, so one type
 * decides the row class for the whole list.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.ArrayList;
import java.util.List;

public class FriendListItem implements IFriendListView {
    private IFriendList friendList;
    private int type;


    public FriendListItem(IFriendList friendList) {
        this(friendList, BaseFriendItem.TYPE_DEFAULT);
    }

    public FriendListItem(IFriendList friendList, int type) {
        this.friendList = friendList;
        this.type = type;
    }

    @Override
    public boolean hasNewFriend() {
        // A missing list reports no new friend instead of throwing.
        return friendList == null ? false : friendList.hasNewFriend();
    }

    @Override
    public List<IFriendView> getFriendList() {
        // The source list is read up to three times, once per use. When it is null the result is
        // an empty list, never null.
        if (friendList.getFriendList() == null) {
            return new ArrayList<>();
        }
        int size = friendList.getFriendList().size();
        List<IFriendView> list = new ArrayList<>(size);
        for (IFriend friend : friendList.getFriendList()) {
            // Every entry gets the same type. For example, TYPE_SHIELD turns each friend into a
            // ShieldFriendItem, while TYPE_GROUP falls through to FriendItem.
            list.add(BaseFriendItem.wrap(friend, type));
        }
        return list;
    }

    public static FriendListItem wrap(IFriendList friendList) {
        return wrap(friendList, BaseFriendItem.TYPE_DEFAULT);
    }

    public static FriendListItem wrap(IFriendList friendList, int type) {
        return new FriendListItem(friendList, type);
    }
}
