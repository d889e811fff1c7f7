/*
 * Models one group for the UI over a backing object T. Each change (add members, rename, kick,
 * quit) is paired with a check that says whether it is allowed, and local and global chats are
 * told apart.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** A chat group, over the chat service's channel T. */
public interface IGroup<T> {
    T getGroup();
    String getGroupId();
    String getName();
    boolean hasMember();
    List<IFriend> getMembers();
    boolean addMemberEnable();
    void addMember(String uid);
    void addMembers(List<String> uids);
    boolean renameEnable();
    void renameGroup(String name);
    boolean kickEnable();
    void kickMembers(List<String> uids);
    boolean quiteEnable();
    void quiteGroup();
    boolean isLocalChat();
    boolean isGlobalChat();
    int getType();
}
