package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** A player as a friend, over the chat service's user T. */
public interface IFriend<T> {
    T getFriend();
    String getFriendId();
    String getName();
    String getName(boolean abbr);
    boolean isSVip();
    String getVip();
    int getKnightLevel();
    int getKnightSubLevel();
    boolean isNpc();
    boolean isAccept();
    void acceptFriend();
    boolean isShield();
    void shieldFriend();
    void refuseFriend();
    void unShieldFriend();
    void createGroup(List<String> uids, int type);
}
