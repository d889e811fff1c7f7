/*
 * View models for rows in a friends list. BaseFriendItem wraps one IFriend, which may be null, and
 * answers the row questions with defaults: no button, no content, no settings, no divider and
 * no-op actions. Its type field drives isNewFriend, isGroupChat and isShieldFriend. The static
 * wrap factory picks the row class for a friend. The nested special items carry no friend; they
 * supply a fixed localized title or icon and, for the group, shield, add and kick rows, a divider
 * rule.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public abstract class BaseFriendItem implements IFriendView<IFriend> {
    /**
     * Values stored in type. Only NEW_FRIEND, GROUP and SHIELD are compared in the type queries,
     * and only NEW_FRIEND and SHIELD change the class that wrap builds.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NEW_FRIEND = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_SHIELD = 3;
    public static final int TYPE_ADD = 4;
    public static final int TYPE_KICK = 5;

    /**
     * Null for every nested special item, so each method that reads it either guards against null
     * or is overridden by those items.
     */
    protected IFriend friend;
    protected int type = TYPE_DEFAULT;
    /**
     * Public and set from outside. In the base setAvatar it is passed to AvatarHelper; in
     * KickMemberItem, 0 selects the plain kick icon and any other value selects the highlighted
     * one.
     */
    public int kickState = 0;

    public BaseFriendItem(IFriend friend, int type) {
        this.friend = friend;
        this.type = type;
    }

    public BaseFriendItem(IFriend friend) {
        this(friend, TYPE_DEFAULT);
    }

    @Override
    public void showPlayer() {

    }

    @Override
    public IFriend getFriend() {
        return friend;
    }

    @Override
    public Spannable getTitle() {
        // Never returns null. A null friend, or a null or empty name, gives an empty
        // SpannableString, while a name "Ann" gives a Spannable holding "Ann".
        return friend != null && !TextUtils.isEmpty(friend.getName()) ? new SpannableString(friend.getName()) : new SpannableString("");
    }

    @Override
    public Spannable getContent() {
        return null;
    }

    @Override
    public void createGroup(List<String> membersId, int uids) {
        // When there is no friend the request is dropped without error; the nested special items
        // always have no friend.
        if (friend != null) {
            friend.createGroup(membersId, uids);
        }
    }

    @Override
    public boolean isShield() {
        return false;
    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public void acceptFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public String getButtonName() {
        return null;
    }

    @Override
    public int getButtonBackground() {
        return 0;
    }

    @Override
    public boolean hasButton() {
        return false;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean hasSetting() {
        return false;
    }

    @Override
    public List<IChatSettingView> getSettings() {
        return null;
    }

    @Override
    public boolean dividerEnable() {
        return false;
    }

    @Override
    public boolean isNewFriend() {
        // These three checks read only the type field, so a row built by wrap through the
        // one-argument constructor reports TYPE_DEFAULT here even when wrap chose NewFriendItem or
        // ShieldFriendItem.
        return type == TYPE_NEW_FRIEND;
    }

    @Override
    public boolean isGroupChat() {
        return type == TYPE_GROUP;
    }

    @Override
    public boolean isShieldFriend() {
        return type == TYPE_SHIELD;
    }

    @Override
    public void setAvatar(AvatarView avatarView) {
        if (avatarView != null) {
            // Used by rows that do not override setAvatar; every nested special item replaces it
            // with a fixed drawable.
            AvatarHelper.setAvatarWithKickState(avatarView, friend, kickState);
        }
    }

    public static BaseFriendItem wrap(IFriend friend) {
        return wrap(friend, TYPE_DEFAULT);
    }

    public static BaseFriendItem wrap(IFriend friend, int type) {
        // TYPE_NEW_FRIEND gives NewFriendItem and TYPE_SHIELD gives ShieldFriendItem. Every other
        // value, including TYPE_GROUP, TYPE_ADD, TYPE_KICK or an unknown 9, gives FriendItem.
        if (type == TYPE_NEW_FRIEND) {
            return new NewFriendItem(friend);
        } else if (type == TYPE_SHIELD) {
            return new ShieldFriendItem(friend);
        } else {
            return new FriendItem(friend);
        }
    }

    /**
     * Fixed entry row above the friends; it has no friend, and its title comes from a language
     * key.
     */
    public static class NewFriendSpecialItem extends BaseFriendItem {

        public NewFriendSpecialItem() {
            super(null, TYPE_NEW_FRIEND);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey("132514"));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_new_friend);
            }
        }
    }

    public static class GroupSpecialItem extends BaseFriendItem {

        public GroupSpecialItem() {
            super(null, TYPE_GROUP);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey("132515"));
        }

        /**
         * The group row and the shield row read the same ChatUIManager flag with opposite results,
         * so under either setting exactly one of the two draws a divider.
         */
        @Override
        public boolean dividerEnable() {
            return ChatUIManager.enableChatUIV2();
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat);
            }
        }
    }

    public static class ShieldFriendSpecialItem extends BaseFriendItem {

        public ShieldFriendSpecialItem() {
            super(null, TYPE_SHIELD);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey("132516"));
        }

        @Override
        public boolean dividerEnable() {
            return !ChatUIManager.enableChatUIV2();
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_shield_list);
            }
        }
    }

    /**
     * There is no getTitle override, so with a null friend the title is the empty Spannable from
     * the base class.
     */
    public static class AddMemberItem extends BaseFriendItem {

        public AddMemberItem() {
            super(null, TYPE_ADD);
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_group_chat_add_user);
            }
        }

        @Override
        public void showPlayer() {

        }
    }

    public static class KickMemberItem extends BaseFriendItem {

        /**
         * Toggled only by updateKickState. It is separate from the inherited kickState, which is
         * what setAvatar reads.
         */
        private boolean isKickState = false;

        public KickMemberItem() {
            super(null, TYPE_KICK);
        }

        public void updateKickState() {
            this.isKickState = !this.isKickState;
        }

        public boolean isKickState() {
            return isKickState;
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                // The icon follows kickState, not isKickState, so calling updateKickState alone
                // leaves the icon unchanged.
                avatarView.setIconResource(kickState == 0 ? R.drawable.ecgnc_icon_group_chat_kick_user
                        : R.drawable.ecgnc_icon_group_chat_kick_user_selected);
            }
        }

        @Override
        public void showPlayer() {
        }
    }
}
