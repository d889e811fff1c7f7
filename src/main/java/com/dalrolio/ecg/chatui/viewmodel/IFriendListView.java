package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/** A friend list as its screen shows it. */
public interface IFriendListView {
    boolean hasNewFriend();
    List<IFriendView> getFriendList();
}
