/*
 * Wraps a ChatChannel as a group whose abilities depend on getType, which subclasses supply as one
 * of the TYPE_ constants. Members are resolved from the channel's uid list through UserManager.
 * Each change (add, rename, kick, quit) first checks its matching enable method and its input,
 * then passes the group id to GroupManager. The static wrap method maps a ConversationType code to
 * the matching subclass.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroup implements IGroup<ChatChannel> {

    private static final String TAG = "BaseGroup";
    /**
     * Type codes returned by getType; they are separate from the ConversationType codes that wrap
     * switches on.
     */
    public static final int TYPE_GROUP_CHAT = 0;
    public static final int TYPE_LOCAL_CHAT = 1;
    public static final int TYPE_GLOBAL_CHAT = 2;
    public static final int TYPE_COUNTRY_CHAT = 3;
    public static final int TYPE_ALLIANCE_CHAT = 4;
    public static final int TYPE_CROSS_CHAT = 5;

    /**
     * Null for the LocalGroup and GlobalGroup instances built by wrap; those classes override
     * getGroupId, getName and the member methods.
     */
    private ChatChannel channel;

    public BaseGroup(ChatChannel channel) {
        this.channel = channel;
    }

    @Override
    public ChatChannel getGroup() {
        return channel;
    }

    @Override
    public String getGroupId() {
        return channel.channelID;
    }

    @Override
    public String getName() {
        if (channel != null) {
            // refreshRenderData runs before nameText is read, so the name reflects the channel's
            // current data.
            channel.refreshRenderData();
            return channel.nameText;
        }
        return null;
    }

    @Override
    public boolean hasMember() {
        List<IFriend> members = getMembers();
        if (members == null) {
            return false;
        }
        return !members.isEmpty();
    }

    @Override
    public List<IFriend> getMembers() {
        // Returns null, not an empty list, for a missing channel or an empty uid list; hasMember
        // treats null and empty alike.
        if (channel == null || channel.memberUidArray.isEmpty()) {
            return null;
        }
        List<IFriend> members = new ArrayList<>();
        for (String uid : channel.memberUidArray) {
            UserInfo user = UserManager.getInstance().getUser(uid);
            // Known users are wrapped as members. An unknown uid is logged and passed to
            // UserManager.checkUser, then added as a new UserInfo(uid) wrapped as a plain Friend
            // rather than a member, so the list keeps one entry per uid in channel order.
            if (user != null) {
                members.add(BaseFriend.wrap(user, true));
            } else {
                Log.d(TAG, new StringBuilder("query uid:").append(uid == null ? "null" : uid).toString());
                UserManager.checkUser(uid, "", 0);
                members.add(BaseFriend.wrap(new UserInfo(uid)));
            }
        }
        return members;
    }

    @Override
    public boolean addMemberEnable() {
        return getType() == TYPE_GROUP_CHAT;
    }

    @Override
    public void addMember(String uid) {
        if (TextUtils.isEmpty(uid) || !addMemberEnable()) {
            return;
        }
        // Puts the single uid into a list so the GroupManager call goes only through addMembers,
        // which repeats the type check.
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        addMembers(uids);
    }

    @Override
    public void addMembers(List<String> uids) {
        if (uids == null || uids.isEmpty() || !addMemberEnable()) {
            return;
        }
        GroupManager.getInstance().addMembers(getGroupId(), uids);
    }

    @Override
    public boolean renameEnable() {
        return getType() == TYPE_GROUP_CHAT;
    }

    @Override
    public void renameGroup(String name) {
        if (!renameEnable() || TextUtils.isEmpty(name)) {
            return;
        }
        GroupManager.getInstance().renameGroup(getGroupId(), name);
    }

    @Override
    public boolean kickEnable() {
        // Only a group chat whose roomOwner equals the current user id may kick; the emptiness
        // checks end the test before the comparison when either id is missing.
        return getType() == TYPE_GROUP_CHAT && getGroup() != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentUserId())
                && !TextUtils.isEmpty(getGroup().roomOwner) && UserManager.getInstance().getCurrentUserId().equals(getGroup().roomOwner);
    }

    @Override
    public void kickMembers(List<String> uids) {
        if (uids == null || uids.isEmpty() || !kickEnable()) {
            return;
        }
        GroupManager.getInstance().kickMembers(getGroupId(),uids);
    }

    @Override
    public boolean quiteEnable() {
        // Every type except country and alliance may quit, so group, local, global and cross
        // groups pass this check.
        return getType() != TYPE_COUNTRY_CHAT && getType() != TYPE_ALLIANCE_CHAT;
    }

    @Override
    public void quiteGroup() {
        if (!quiteEnable()) {
            return;
        }
        GroupManager.getInstance().quitGroup(getGroupId());
    }

    @Override
    public boolean isLocalChat() {
        return getType() == BaseGroup.TYPE_LOCAL_CHAT;
    }

    @Override
    public boolean isGlobalChat() {
        return getType() == BaseGroup.TYPE_GLOBAL_CHAT;
    }

    public static IGroup wrap(ChatChannel channel) {
        // Codes 1 and 8 both give CountryGroup, and 5 and 6 build LocalGroup and GlobalGroup
        // without the channel. Any other code, for example 3, returns null, so callers get null
        // for channels that map to no group.
        int type = ConversationType.wrapConversationType(channel);
        switch (type) {
            case 1:
            case 8:
                return new CountryGroup(channel);
            case 2:
                return new AllianceGroup(channel);
            case 5:
                return new LocalGroup();
            case 6:
                return new GlobalGroup();
            case 4:
                return new Group(channel);
            case 7:
                return new CrossGroup(channel);
            default:
                return null;
        }
    }
}
