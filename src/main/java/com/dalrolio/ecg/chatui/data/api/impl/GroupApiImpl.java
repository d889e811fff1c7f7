/*
 * Serves group conversations to the chat UI and relays group changes in both directions. Queries
 * build IGroup models from CustomItemManager flags and ChannelManager channels. The result is
 * returned as a Single: with the "ecg_chat_load_thread_opt_android" switch on, the inner wrapper
 * builds it lazily on the IO scheduler; otherwise it is built at once. Create, rename, invite,
 * kick and quit requests go through WebSocketManager when ECGUtils.customWebSocketEnable() is
 * true, and through GameAction otherwise. Registered as a GroupListener between init and destroy,
 * the class turns incoming group events into string maps published on one PublishSubject.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.listener.GroupListener;
import com.dalrolio.chatservice.chatui.listener.GroupWrapper;
import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.data.model.impl.group.AllianceGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.BaseGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.CountryGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.CrossGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.GlobalGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.GroupList;
import com.dalrolio.ecg.chatui.data.model.impl.group.LocalGroup;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;
import com.dalrolio.ecg.chatui.helper.GameAction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GroupApiImpl implements GroupApi, GroupListener {

    /**
     * Every map emitted has action_name and group_arg_id, plus per-action keys such as
     * group_arg_type, group_arg_creator, group_arg_name or group_arg_members. Only subscribers
     * present at emission receive it.
     */
    private final Subject<Map<String, String>> mSubject = PublishSubject.create();
    private final GroupApiImplWrapper mWrapper = new GroupApiImplWrapper();

    @Override
    public void init() {
        // Registering lets GroupWrapper deliver the onGroup callbacks that feed the subject.
        // destroy must be called on this same instance to unregister it.
        GroupWrapper.getInstance().registerGroupListener(this);
    }

    @Override
    public void destroy() {
        GroupWrapper.getInstance().removeGroupListener(this);
    }

    @Override
    public Subject<Map<String, String>> getGroupSubject() {
        return mSubject;
    }

    @Override
    public Single<IGroupList> querySingleGroupList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleGroupList();
        }
        // Without the switch, the list is read from CustomItemManager and ChannelManager
        // immediately, on the calling thread.
        return Single.just(getGroupList());
    }

    @Override
    public Single<IGroup> querySingleGroup(String chatChannelId, int conversationType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleGroup(chatChannelId, conversationType);
        }
        IGroup group = getGroup(chatChannelId, conversationType);
        if (group == null) {
            // A null from getGroup becomes an error Single on this path; that happens for
            // conversation type 3 or any type getGroup does not handle.
            return Single.error(new NullPointerException("No group for conversation type " + conversationType));
        }
        return Single.just(group);
    }

    @Override
    public void createGroup(List<String> memberUserIdList, int groupType) {
        createGroupImpl(memberUserIdList, groupType);
    }

    @Override
    public void renameGroup(String groupId, String groupNewName) {
        renameGroupImpl(groupId, groupNewName);
    }

    @Override
    public void addMembers(String groupId, List<String> memberUserIdList) {
        addMembersImpl(groupId, memberUserIdList);
    }

    @Override
    public void kickMembers(String groupId, List<String> memberUserIdList) {
        kickMemberImpl(groupId, memberUserIdList);
    }

    @Override
    public void quitGroup(String groupId) {
        quitGroupImpl(groupId);
    }

    @Override
    public void onGroupCreate(String groupId, int type, String creatorId) {
        //id,type,creator
        Map<String, String> map = getActionData(groupId, "group_create");
        // The raw service type is converted by ConversationType.wrapConversationType and stored as
        // its decimal string, since the map holds only strings.
        map.put("group_arg_type", String.valueOf(ConversationType.wrapConversationType(type)));
        map.put("group_arg_creator", creatorId);
        mSubject.onNext(map);
    }

    @Override
    public void onGroupInvite(String groupId, String oldUserIds) {
        //groupId,old member
        Map<String, String> map = getActionData(groupId, "group_invite");
        // The invite event carries only the action name and group id.
        mSubject.onNext(map);
    }

    @Override
    public void onGroupRename(String groupId, String newGroupName) {
        //groupId,newName
        Map<String, String> map = getActionData(groupId, "group_rename");
        map.put("group_arg_name", newGroupName);
        mSubject.onNext(map);
    }

    @Override
    public void onGroupKick(String groupId, String newUserIds) {
        //groupId,new members
        Map<String, String> map = getActionData(groupId, "group_kick");
        // The members string is stored exactly as received, without splitting or id conversion.
        map.put("group_arg_members", newUserIds);
        mSubject.onNext(map);
    }

    @Override
    public void onGroupQuit(String groupId) {
        //groupId
        Map<String, String> map = getActionData(groupId, "group_quit");
        mSubject.onNext(map);
    }

    private HashMap<String, String> getActionData(String groupId, String action) {
        // Each event gets its own new mutable HashMap, so callers can add keys and no two
        // emissions share a map. Incoming group ids are converted with WrapUtils.wrapGroupId,
        // while outgoing requests use WrapUtils.wrapChannelId.
        HashMap<String, String> map = new HashMap<>();
        map.put("action_name", action);
        map.put("group_arg_id", WrapUtils.wrapGroupId(groupId));
        return map;
    }

    private void createGroupImpl(List<String> memberUserIdList, int groupType) {
        // A null or empty member list sends no request on either transport.
        if(memberUserIdList == null || memberUserIdList.isEmpty()){
            return;
        }
        // The caller's list is copied, so it is left unchanged. The current user's id is appended
        // even if already present, and the group name is built from the full list including that
        // user.
        ArrayList<String> groupList = new ArrayList<>(memberUserIdList);
        groupList.add(UserManager.getInstance().getCurrentUserId());
        String name = UserManager.getInstance().createNameStr(groupList);

        if (ECGUtils.customWebSocketEnable()) {
            // Members go as one comma-joined string: [u1, u2] plus current user me gives
            // "u1,u2,me".
            String memberString = StringUtils.join(groupList, ",");
            WebSocketManager.getInstance().roomGroupCreate(name, memberString, groupType);
        } else {
            GameAction.createGroup(name, groupList);
        }
    }

    private void renameGroupImpl(String groupId, String newName) {
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newName)){
            return;
        }
        // The id is converted before either transport sees it, so both branches receive the same
        // converted id.
        groupId = WrapUtils.wrapChannelId(groupId);
        if (ECGUtils.customWebSocketEnable()) {
            WebSocketManager.getInstance().roomGroupModifyName(groupId, newName);
        } else {
            GameAction.renameGroup(groupId, newName);
        }
    }

    private void addMembersImpl(String groupId, List<String> memberUserIdList) {
        if(TextUtils.isEmpty(groupId) || memberUserIdList == null || memberUserIdList.isEmpty()){
            return;
        }
        groupId = WrapUtils.wrapChannelId(groupId);
        if (ECGUtils.customWebSocketEnable()) {
            String newMemberStr = StringUtils.join(memberUserIdList, ",");
            WebSocketManager.getInstance().roomGroupInvite(groupId, newMemberStr);
        } else {
            // GameAction gets its own ArrayList copy of the ids, while the web socket path gets
            // them as one comma-joined string.
            GameAction.addMembers(groupId, new ArrayList<>(memberUserIdList));
        }
    }

    private void kickMemberImpl(String groupId, List<String> memberUserIdList) {
        if(TextUtils.isEmpty(groupId) || memberUserIdList == null || memberUserIdList.isEmpty()){
            return;
        }
        // Kicking mirrors addMembersImpl: same empty checks, id conversion and transport choice;
        // only the request sent differs.
        groupId = WrapUtils.wrapChannelId(groupId);
        if (ECGUtils.customWebSocketEnable()) {
            String newMemberStr = StringUtils.join(memberUserIdList, ",");
            WebSocketManager.getInstance().roomGroupKick(groupId, newMemberStr);
        } else {
            GameAction.kickMembers(groupId, new ArrayList<>(memberUserIdList));
        }
    }

    private void quitGroupImpl(String groupId) {
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        // Quitting needs only the converted group id; no member list is involved.
        groupId = WrapUtils.wrapChannelId(groupId);
        if (ECGUtils.customWebSocketEnable()) {
            WebSocketManager.getInstance().roomGroupQuit(groupId);
        } else {
            GameAction.quitGroup(groupId);
        }
    }

    private IGroupList getGroupList() {
       return new GroupList(getGroupListImpl());
    }

    private List<IGroup> getGroupListImpl() {
        // Order is fixed: the global entry first if enabled, then the local entry, then group
        // chats in ChannelManager's order. Channels failing isGroupChat, or wrapping to null, are
        // dropped.
        List<IGroup> lists = new ArrayList<>();
        if (CustomItemManager.getInstance().isGlobalEnable()) {
            lists.add(new GlobalGroup());
        }
        if (CustomItemManager.getInstance().isLocalEnable()) {
            lists.add(new LocalGroup());
        }
        List<ChatChannel> chatChannels = ChannelManager.getInstance().getAllMessageChannel();
        for (ChatChannel chatChannel : chatChannels) {
            if (WrapUtils.isGroupChat(chatChannel)) {
                IGroup group = BaseGroup.wrap(chatChannel);
                if (group != null) {
                    lists.add(group);
                }
            }
        }
        return lists;
    }

    // conversation types: 1 country, 2 alliance, 6 global, 5 local, 7 cross, 4 group chat
    private IGroup getGroup(String chatChannelId, int conversationType) {
        // Country and alliance ignore chatChannelId and use ChannelManager's single channel of
        // that kind. Local and global are created fresh, and only cross and group chat look a
        // channel up by id.
        if (conversationType == 1) {
            return getCountryGroup();
        } else if (conversationType == 2) {
            return getAllianceGroup();
        } else if (conversationType == 6) {
            return getGlobalGroup();
        } else if (conversationType == 5) {
            return getLocalGroup();
        } else if (conversationType == 7) {
            return getCrossGroup(chatChannelId, conversationType);
        } else if (conversationType == 4) {
            return getGroupImpl(chatChannelId, conversationType);
        }

        return null;
    }

    private IGroup getGroupImpl(String chatChannelId, int conversationType) {
        // The lookup may find no channel; whatever BaseGroup.wrap returns for it is passed on, and
        // a null ends as an error on the direct query path.
        ChatChannel chatChannel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(conversationType), chatChannelId);
        return BaseGroup.wrap(chatChannel);
    }

    public IGroup getCrossGroup(String chatChannelId, int conversationType) {
        ChatChannel chatChannel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(conversationType), chatChannelId);
        // Unlike getGroupImpl, this always constructs a CrossGroup, even when the lookup found no
        // channel.
        return new CrossGroup(chatChannel);
    }

    private IGroup getCountryGroup() {
        ChatChannel chatChannel = ChannelManager.getInstance().getCountryChannel();
        return new CountryGroup(chatChannel);
    }

    private IGroup getAllianceGroup() {
        ChatChannel chatChannel = ChannelManager.getInstance().getAllianceChannel();
        return new AllianceGroup(chatChannel);
    }

    private IGroup getLocalGroup() {
        return new LocalGroup();
    }

    private IGroup getGlobalGroup() {
        return new GlobalGroup();
    }

    /**
     * Same pattern as the query methods: Single.create defers the build until subscription and
     * subscribeOn moves it to an IO thread, rebuilt for each subscriber.
     */
    private class GroupApiImplWrapper {

        public Single<IGroupList> querySingleGroupList() {
            return Single.create(new SingleOnSubscribe<IGroupList>() {
                @Override
                public void subscribe(SingleEmitter<IGroupList> emitter) throws Exception {
                    emitter.onSuccess(getGroupList());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IGroup> querySingleGroup(String chatChannelId, int conversationType) {
            return Single.create(new SingleOnSubscribe<IGroup>() {
                @Override
                public void subscribe(SingleEmitter<IGroup> emitter) throws Exception {
                    // A null from getGroup goes straight to onSuccess, which RxJava 2 reports to
                    // subscribers as a NullPointerException error.
                    emitter.onSuccess(getGroup(chatChannelId, conversationType));
                }
            }).subscribeOn(Schedulers.io());
        }

    }

}
