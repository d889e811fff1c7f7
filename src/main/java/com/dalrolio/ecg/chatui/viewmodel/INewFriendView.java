package com.dalrolio.ecg.chatui.viewmodel;

/** A player asking to be a friend, as the new-friend list shows it. */
public interface INewFriendView {
}
