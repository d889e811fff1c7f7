/*
 * Declares the data contract for friends. It offers synchronous checks and lookups by friend id,
 * Single-based queries for lists and for one friend, and four void actions that change a friend's
 * accept or shield state. Changes are published on the friend subject.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;

/** Friends: queries, shield and accept, and a subject that tells of changes. */
public interface FriendApi extends BaseApi {
    Subject getFriendSubject();
    boolean isCurrentFriend(String friendId);
    IFriend getCurrentFriend();
    boolean isShieldFriend(String friendId);
    IFriend getFriend(String friendId);
    Single<IFriendList> querySingleFriendList();
    Single<IFriendList> querySingleNewFriendList();
    Single<IFriendList> querySingleShieldFriendList();
    Single<IFriendList> querySingleAllFriendList();
    Single<IFriend> querySingleFriend(String friendId);
    Single<IFriend> querySingleFriend(String chatChannelId, int conversationType);
    /**
     * These four return nothing, so a caller learns no outcome from the call itself.
     */
    void acceptFriend(String friendId);
    void refuseFriend(String friendId);
    void unShieldFriend(String friendId);
    void shieldFriend(String friendId);
}
