/*
 * Singleton facade over GroupApi: each public method ensures an API through checkApi and forwards
 * the call. Group queries are mapped into view models with GroupListItem and GroupItem. The
 * creator check is delegated to FriendManager. The constants are scene codes and event key names
 * that other code passes around; this class reads none of them.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.api.impl.GroupApiImpl;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.GroupItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.GroupListItem;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class GroupManager {
    /**
     * Scene codes 1 to 3, given to createGroup as createSenes to say where creation started.
     */
    public static final int CREATE_SCENES_FROM_MAIN = 1;
    public static final int CREATE_SCENES_FROM_SINGLE = 2;
    public static final int CREATE_SCENES_FROM_ROOM = 3;

    /**
     * Action and argument key names for group events; nothing in this class reads them.
     */
    public static final String ACTION_GROUP_INVITE = "group_invite";
    public static final String ACTION_GROUP_CREATE = "group_create";
    public static final String ACTION_GROUP_QUIT = "group_quit";
    public static final String ACTION_GROUP_KICK = "group_kick";
    public static final String ACTION_GROUP_RENAME = "group_rename";
    public static final String ACTION_NAME = "action_name";
    public static final String GROUP_ARG_NAME = "group_arg_name";
    public static final String GROUP_ARG_CREATOR = "group_arg_creator";
    public static final String GROUP_ARG_ID = "group_arg_id";
    public static final String GROUP_ARG_TYPE = "group_arg_type";
    public static final String GROUP_ARG_MEMBERS = "group_arg_members";

    public static GroupManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final GroupManager instance = new GroupManager();
    }

    private GroupManager() {
    }

    /**
     * Set by ChatManager.init or recoverApi, or filled lazily by checkApi.
     */
    private GroupApi mApi;

    public void setApi(GroupApi api) {
        this.mApi = api;
    }

    /**
     * An empty id returns false; otherwise the answer is FriendManager's isCurrentFriend for that
     * id, so it depends on the friend API being available.
     */
    public boolean isCurrentCreator(String creatorId) {
        if (TextUtils.isEmpty(creatorId)) {
            return false;
        }
        return FriendManager.getInstance().isCurrentFriend(creatorId);
    }

    /**
     * The subject emits string-to-string maps, unlike the untyped subjects of the other managers.
     */
    public Subject<Map<String, String>> getGroupSubject() {
        checkApi();
        return mApi.getGroupSubject();
    }

    public Single<IGroupListView> querySingleGroupList() {
        checkApi();
        return mApi.querySingleGroupList()
                .map(new Function<IGroupList, IGroupListView>() {
                    @Override
                    public IGroupListView apply(IGroupList list) throws Exception {
                        return GroupListItem.wrap(list);
                    }
                });
    }

    public Single<IGroupView> querySingleGroup(final String groupId, final int conversationType) {
        checkApi();
        return mApi.querySingleGroup(groupId, conversationType)
                .map(new Function<IGroup, IGroupView>() {
                    @Override
                    public IGroupView apply(IGroup iGroup) throws Exception {
                        return GroupItem.wrap(iGroup);
                    }
                });
    }

    /**
     * createSenes is forwarded unchanged; the CREATE_SCENES constants above are the values defined
     * for it.
     */
    public void createGroup(final List<String> members, final int createSenes) {
        checkApi();
        mApi.createGroup(members, createSenes);
    }

    public void renameGroup(final String groupId, final String name) {
        checkApi();
        mApi.renameGroup(groupId, name);
    }

    public void addMembers(final String groupId, final List<String> users) {
        checkApi();
        mApi.addMembers(groupId, users);
    }

    public void kickMembers(final String groupId, final List<String> members) {
        checkApi();
        mApi.kickMembers(groupId, members);
    }

    public void quitGroup(final String groupId) {
        checkApi();
        mApi.quitGroup(groupId);
    }

    /**
     * Casts the registry value to GroupApiImpl and throws IllegalArgumentException "Api not init"
     * when no API is registered.
     */
    private void checkApi() {
        if (mApi == null) {
            mApi = (GroupApiImpl) ChatManager.getApi("GroupApi");
            if (mApi == null) {
                throw new IllegalArgumentException("Api not init");
            }
        }
    }
}
