/*
 * Defines what a friend-list row binds to for a friend of type T. This covers its title and
 * content, shield and friend-request actions, its optional button, description and settings, group
 * creation, and its avatar.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import java.util.List;

/** A friend as a row of a friend list shows it. */
public interface IFriendView<T extends IFriend> {
    void showPlayer();
    T getFriend();
    Spannable getTitle();
    Spannable getContent();
    void createGroup(List<String> membersId, int uids);
    boolean isShield();
    void unShieldFriend();
    void shieldFriend();
    boolean isAccept();
    void acceptFriend();
    void refuseFriend();
    String getButtonName();
    int getButtonBackground();
    boolean hasButton();
    boolean hasContent();
    String getDescription();
    boolean hasSetting();
    List<IChatSettingView> getSettings();
    boolean dividerEnable();
    boolean isNewFriend();
    boolean isGroupChat();
    boolean isShieldFriend();
    void setAvatar(AvatarView avatarView);
}
