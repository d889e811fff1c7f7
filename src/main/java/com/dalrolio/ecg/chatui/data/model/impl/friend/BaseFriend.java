/*
 * Wraps a UserInfo as a friend entry whose getters accept a null user and then return empty, null,
 * false or 0. Display names put an optional asn in parentheses in front of either the stored
 * userName or a name looked up through UserManager. Friend actions do nothing here and subclasses
 * override them, while the static wrap methods choose which subclass to build.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import android.text.TextUtils;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.GroupManager;

import java.util.List;

public abstract class BaseFriend implements IFriend<UserInfo> {

    protected UserInfo friend;

    public BaseFriend(UserInfo friend) {
        this.friend = friend;
    }

    @Override
    public UserInfo getFriend() {
        return friend;
    }

    @Override
    public String getFriendId() {
        return friend == null ? null : this.friend.uid;
    }

    @Override
    public String getName() {
        if (friend == null) {
            return "";
        }
        // The stored userName is used only when it is non-empty and SwitchManager.isDisable
        // reports the named switch as disabled; for example asn "ABC" and userName "Bob" give
        // "(ABC)Bob", and an empty asn gives "Bob".
        if (!TextUtils.isEmpty(friend.userName)
                && SwitchManager.isDisable("ecg_chat_user_name_not_opt")) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(friend.asn)) {
                sb.append("(");
                sb.append(friend.asn);
                sb.append(")");
            }
            sb.append(friend.userName);
            return sb.toString();
        }

        // Otherwise the name comes from UserManager by uid, with the same parenthesised asn prefix
        // when asn is non-empty.
        String name = UserManager.getInstance().getNameStr(friend.uid);
        return TextUtils.isEmpty(friend.asn) ? name :
                "(" + friend.asn + ")" + name;
    }

    @Override
    public String getName(boolean abbr) {
        if (friend == null) {
            return "";
        }
        // The abbr flag is not read, and this variant returns the looked-up name without the asn
        // prefix.
        return UserManager.getInstance().getNameStr(friend.uid);
    }

    @Override
    public boolean isSVip() {
        return friend == null ? false : friend.isSVIP();
    }

    @Override
    public String getVip() {
        if (friend == null) {
            return null;
        }
        // SVIP is checked first, so a user who is both reports the SVIP level; the level is turned
        // into a string, so 3 becomes "3", and null means neither.
        if (friend.isSVIP()) {
            return "" + friend.getSVipLevel();
        } else if (friend.isVIP()) {
            return "" + friend.getVipLevel();
        } else {
            return null;
        }
    }

    @Override
    public int getKnightLevel() {
        return friend == null ? 0 : friend.knightLevel;
    }

    @Override
    public int getKnightSubLevel() {
        return friend == null ? 0 : friend.knightSubLevel;
    }

    @Override
    public boolean isNpc() {
        if (friend == null) {
            return false;
        }
        return friend.isNpc();
    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {

    }

    @Override
    public boolean isShield() {
        return false;
    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public void createGroup(List<String> uids, int type) {
        // Null or empty uid lists are dropped before reaching GroupManager.
        if (uids == null || uids.isEmpty()) {
            return;
        }
        GroupManager.getInstance().createGroup(uids, type);
    }

    @Override
    public String toString() {
        // Delegates to getName, so a subclass override such as ShieldFriend's also changes
        // toString.
        return getName();
    }

    public static IFriend wrap(UserInfo user) {
        return wrap(user,false);
    }
    public static IFriend wrap(UserInfo user,boolean isMember) {
        // isMember true builds a MemberFriend and false builds a Friend; the one-argument form
        // passes false.
        return isMember ? new MemberFriend(user) : new Friend(user);
    }

    public static IFriend wrapShield(UserInfo user) {
        return new ShieldFriend(user);
    }
}
