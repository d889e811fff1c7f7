/*
 * Row for a friend in the shield list. The shield, unshield and shield-status calls forward to the
 * wrapped friend, with a null friend making them no-ops or false. The row always shows a button
 * labeled from one of two language keys according to isShield, on a red background.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.viewmodel.IShieldFriendView;

public class ShieldFriendItem extends BaseFriendItem implements IShieldFriendView {

    public ShieldFriendItem(IFriend friend) {
        super(friend);
    }

    @Override
    public boolean isShield() {
        if (friend == null) {
            return false;
        }
        return friend.isShield();
    }

    @Override
    public void unShieldFriend() {
        if (friend == null) {
            return;
        }
        friend.unShieldFriend();
    }

    @Override
    public void shieldFriend() {
        if (friend == null) {
            return;
        }
        friend.shieldFriend();
    }

    @Override
    public String getButtonName() {
        // isShield is false for a null friend, so that case gets the second label.
        if (isShield()) {
            return LanguageManager.getLangKey("105315");
        }

        return LanguageManager.getLangKey("105312");
    }

    @Override
    public int getButtonBackground() {
        // Every branch yields the red button background.
        if (getFriend() != null) {
            return getFriend().isAccept() ? R.drawable.ecg_chatui_button_bg_red : R.drawable.ecg_chatui_button_bg_red;
        } else {
            return R.drawable.ecg_chatui_button_bg_red;
        }
    }

    @Override
    public boolean hasButton() {
        return true;
    }
}
