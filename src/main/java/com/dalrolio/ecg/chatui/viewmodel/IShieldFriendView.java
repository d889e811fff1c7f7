package com.dalrolio.ecg.chatui.viewmodel;

/** A shielded player, as the shield list shows it. */
public interface IShieldFriendView {
}
