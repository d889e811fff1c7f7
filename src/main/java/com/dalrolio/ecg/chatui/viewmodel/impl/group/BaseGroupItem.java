/*
 * Adapts a possibly absent IGroup into the IGroupView interface used by group screens. Most
 * queries and actions check for a null group first, then forward to it; without a group they
 * return false, an empty list or do nothing. Members are wrapped one by one through
 * BaseFriendItem.wrap, and settings come from the ChatSettingManager singleton, keyed by group id
 * and type. The avatar is a fixed icon for group types 1 to 4, and otherwise comes from
 * AvatarHelper. The static wrap factories build the concrete GroupItem and return null for a null
 * group.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.manager.ChatSettingManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.GroupItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupItem implements IGroupView {
    /**
     * The wrapped model, fixed at construction; the public constructors accept null, which the
     * null-guarded methods turn into defaults.
     */
    private IGroup group;

    /**
     * Set once at construction and only reported back through dividerEnable().
     */
    private boolean dividerEnable;

    /**
     * Defaults to no divider.
     */
    public BaseGroupItem(IGroup group) {
        this(group, false);
    }

    public BaseGroupItem(IGroup group, boolean enable) {
        this.group = group;
        dividerEnable = enable;
    }

    @Override
    public IGroup getGroup() {
        return group;
    }

    @Override
    public Spannable getTitle() {
        // A null group and a null or empty name both give an empty spannable, so callers never
        // receive null here.
        if (null != group && !TextUtils.isEmpty(group.getName())) {
            return new SpannableString(group.getName());
        }

        return new SpannableString("");
    }

    @Override
    public boolean hasMember() {
        if (null == group) {
            return false;
        }
        return group.hasMember();
    }

    @Override
    public List<IFriendView> getMembers() {
        if (null == group) {
            return new ArrayList<>();
        }
        // A new list is built on each call, in the same order as group.getMembers(); a group with
        // two members yields two friend views.
        List<IFriend> members = group.getMembers();
        List<IFriendView> friendItems = new ArrayList<>();
        for (IFriend friend : members) {
            friendItems.add(BaseFriendItem.wrap(friend));
        }

        return friendItems;
    }

    @Override
    public boolean hasSetting() {
        // Goes through getSettings, so every call queries ChatSettingManager again; a null or
        // empty result counts as having no settings.
        List<IChatSettingView> list = getSettings();
        if (null == list || list.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public List<IChatSettingView> getSettings() {
        if (null == group) {
            return new ArrayList<>();
        }
        // Settings are looked up by group id together with group type, so the same id with a
        // different type can give different settings.
        return ChatSettingManager.getInstance().getChatSettings(group.getGroupId(), group.getType());
    }

    @Override
    public boolean renameEnable() {
        if (null == group) {
            return false;
        }
        return group.renameEnable();
    }

    @Override
    public void renameGroup(String name) {
        // A null or empty name is ignored and the group is never asked to rename.
        if (null == group || TextUtils.isEmpty(name)) {
            return;
        }
        group.renameGroup(name);
    }

    @Override
    public boolean addMemberEnable() {
        if (null == group) {
            return false;
        }
        return group.addMemberEnable();
    }

    @Override
    public void addMembers(List<String> members) {
        if (null == group) {
            return;
        }
        // The id list is passed through unchanged; nothing here filters empty or duplicate ids.
        group.addMembers(members);
    }

    @Override
    public void kickMembers(List<String> members) {
        if (null == group) {
            return;
        }
        group.kickMembers(members);
    }

    @Override
    public boolean quiteEnable() {
        if (null == group) {
            return false;
        }
        return group.quiteEnable();
    }

    @Override
    public void quiteGroup() {
        if (null == group) {
            return;
        }
        group.quiteGroup();
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    /**
     * Group rows take no action for this call.
     */
    @Override
    public void showPlayer() {

    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (null == avatar) {
            return;
        }

        int type = group.getType();
        if (1 == type) {
            // The flag resource name comes from the configured game language, but it is only used
            // when the "ecg_show_all_user_flags" switch is not disabled; otherwise the default
            // flag resource is resolved by name instead.
            String countryFlagRes = LanguageManager.getLangImage(ConfigManager.getInstance().gameLang);

            if (SwitchManager.isDisable("ecg_show_all_user_flags")) {
                avatar.setIconResource(
                        ImageUtil.getHeadResId(ChatManager.getContext(), "cok_default_flag"));
            } else {
                avatar.setIconResource(
                        ImageUtil.getHeadResId(ChatManager.getContext(), countryFlagRes));
            }
        } else if (2 == type) {
            // Types 2 to 4 each map to one fixed drawable regardless of group data.
            avatar.setIconResource(R.drawable.random_global);
        } else if (3 == type) { //显示国家频道头像
            avatar.setIconResource(com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_country_channel);
        } else if (4 == type) { //显示联盟频道头像
            avatar.setIconResource(com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_alliance_channel);
        } else {
            // Any other type, including 0 or negative values, gets an avatar built by AvatarHelper
            // from the group itself.
            AvatarHelper.setAvatar(avatar, group);
        }
    }

    /**
     * Static factory that returns null for null input, so callers must check; the item it builds
     * has no divider.
     */
    public static IGroupView wrap(IGroup group) {
        if (null == group) {
            return null;
        }

        return new GroupItem(group, false);
    }

    /**
     * Same as wrap(IGroup), but passes the divider flag through.
     */
    public static IGroupView wrap(IGroup group, boolean dividerEnable) {
        if (null == group) {
            return null;
        }

        return new GroupItem(group, dividerEnable);
    }
}
