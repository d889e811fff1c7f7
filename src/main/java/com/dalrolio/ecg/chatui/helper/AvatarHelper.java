/*
 * Puts the right picture into an AvatarView for a message's sender, a friend or a group, and opens
 * a sender's player card. A message resolves to its sender and then takes the friend path, so
 * every player avatar is set by setAvatar(AvatarView, IFriend). Group avatars only pick a fixed
 * skin icon by group type.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.util.HeadPicUtil;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.group.BaseGroup;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** Avatars: a player's head picture (the game's by name, or an uploaded one from the CDN), a group's icon. */
public class AvatarHelper {
    public static void setAvatar(AvatarView avatar, IMessage message) {
        setAvatar(avatar, message == null ? null : message.getSender());
    }

    public static void setAvatar(AvatarView avatar, IFriend friend) {
        // A null friend and a friend whose object is not a UserInfo both get the default avatar,
        // so callers need no null checks.
        Object user = friend == null ? null : friend.getFriend();
        if (!(user instanceof UserInfo)) {
            avatar.setDefaultAvatar();
            return;
        }
        UserInfo info = (UserInfo) user;
        avatar.setCurrentUserId(info.uid);
        // A positive headPicVer with a uid means an uploaded picture: the resource is cleared to 0
        // first so the old head does not stay under Glide's load. Otherwise headPic names a
        // built-in head resource.
        if (info.headPicVer > 0 && !TextUtils.isEmpty(info.uid)) {
            avatar.setAvatarResource(0);
            Glide.with(avatar.getContext()).load(HeadPicUtil.getCustomPicUrl(info.uid, info.headPicVer)).into(avatar.getAvatarView());
        } else {
            avatar.setAvatarResource(ImageUtil.getHeadResId(avatar.getContext(), info.headPic));
        }
    }

    public static void setAvatar(AvatarView avatar, IGroup group) {
        // A null group gets the group-chat icon. Country and alliance types get their channel
        // icons, and any other type gets the group-chat icon.
        int type = group == null ? BaseGroup.TYPE_GROUP_CHAT : group.getType();
        int icon = type == BaseGroup.TYPE_COUNTRY_CHAT ? com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_country_channel
                : type == BaseGroup.TYPE_ALLIANCE_CHAT ? com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_alliance_channel
                : com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_group_chat;
        avatar.setIconResource(icon);
    }

    /** A group member: the kick button shows while kicking (state other than 0). */
    public static void setAvatarWithKickState(AvatarView avatar, IFriend friend, int kickState) {
        setAvatar(avatar, friend);
        avatar.setKickUserView(kickState != 0);
    }

    public static void showPlayer(IMessage message) {
        IFriend sender = message == null ? null : message.getSender();
        // A message without a sender opens nothing.
        if (sender != null) {
            GameAction.showPlayer(sender.getFriendId(), sender.getName());
        }
    }
}
