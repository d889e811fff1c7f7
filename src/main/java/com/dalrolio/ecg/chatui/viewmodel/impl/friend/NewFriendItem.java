/*
 * Row for a pending friend request. Accept, refuse and the accepted query forward to the wrapped
 * friend and do nothing, or return false, when it is null. The row always shows a button, and its
 * label is chosen from two language keys by the accepted state.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.viewmodel.INewFriendView;

public class NewFriendItem extends BaseFriendItem implements INewFriendView {

    public NewFriendItem(IFriend friend) {
        super(friend);
    }

    @Override
    public boolean isAccept() {
        if (friend == null) {
            return false;
        }
        return friend.isAccept();
    }

    @Override
    public void acceptFriend() {
        if (friend == null) {
            return;
        }
        friend.acceptFriend();
    }

    @Override
    public void refuseFriend() {
        if (friend == null) {
            return;
        }
        friend.refuseFriend();
    }

    @Override
    public String getButtonName() {
        // isAccept is false for a null friend, so that case gets the second label.
        if (isAccept()) {
            return LanguageManager.getLangKey("139501");
        }

        return LanguageManager.getLangKey("132112");
    }

    @Override
    public int getButtonBackground() {
        // Every branch yields the green button background.
        if (getFriend() != null) {
            return getFriend().isAccept() ? R.drawable.ecg_chatui_button_bg_green : R.drawable.ecg_chatui_button_bg_green;
        } else {
            return R.drawable.ecg_chatui_button_bg_green;
        }
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    /**
     * Builds through the one-argument constructor, so type stays TYPE_DEFAULT.
     */
    public static NewFriendItem wrap(IFriend friend) {
        return new NewFriendItem(friend);
    }
}
