/*
 * Defines what a group-list row binds to. This covers the group and its title, its members and
 * settings, renaming, adding, kicking and quitting (each action paired with an enable check),
 * opening a player, and its avatar.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import java.util.List;

/** A group as a row of the group list shows it. */
public interface IGroupView {
    IGroup getGroup();
    Spannable getTitle();
    boolean hasMember();
    List<IFriendView> getMembers();
    boolean hasSetting();
    List<IChatSettingView> getSettings();
    boolean renameEnable();
    void renameGroup(String name);
    boolean addMemberEnable();
    void addMembers(List<String> members);
    void kickMembers(List<String> members);
    boolean quiteEnable();
    void quiteGroup();
    boolean dividerEnable();
    void showPlayer();
    void setAvatar(AvatarView avatar);
}
