/*
 * Represents a shielded user: isShield is always true, and shielding or unshielding forwards the
 * uid to FriendManager.
 */
package com.dalrolio.ecg.chatui.data.model.impl.friend;

import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.manager.FriendManager;

public class ShieldFriend extends BaseFriend {

    public ShieldFriend(UserInfo shield) {
        super(shield);
    }

    @Override
    public boolean isShield() {
        return true;
    }

    @Override
    public String getName() {
        // Returns the stored userName as it is, without the asn prefix or UserManager lookup that
        // BaseFriend uses, and null rather than "" when there is no user.
        return friend == null ? null : friend.userName;
    }

    @Override
    public void unShieldFriend() {
        FriendManager.getInstance().unShieldFriend(getFriendId());
    }

    @Override
    public void shieldFriend() {
        FriendManager.getInstance().shieldFriend(getFriendId());
    }
}
