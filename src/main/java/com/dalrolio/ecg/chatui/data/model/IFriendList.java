package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** A list of friends. */
public interface IFriendList {
    boolean hasNewFriend();

    List<IFriend> getFriendList();
}
