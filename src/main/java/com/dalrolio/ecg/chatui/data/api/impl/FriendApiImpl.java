/*
 * Exposes the chat service's user data as friend models for the chat UI, and turns shield and
 * unshield requests into game calls. Private builders read UserManager and ChannelManager. Each
 * public querySingle method wraps a builder's result in an RxJava Single. When the switch
 * "ecg_chat_load_thread_opt_android" is enabled, the inner wrapper runs the builder lazily on the
 * IO scheduler; otherwise the result is built at once on the caller's thread. Accept, refuse,
 * shield and unshield publish the affected id on one shared PublishSubject, the only state besides
 * the wrapper.
 */
package com.dalrolio.ecg.chatui.data.api.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.data.model.impl.friend.FriendList;
import com.dalrolio.ecg.chatui.data.model.impl.friend.ShieldFriend;
import com.dalrolio.ecg.chatui.helper.GameAction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendApiImpl implements FriendApi {

    /**
     * Carries the id of each friend touched by accept, refuse, shield or unshield. As a
     * PublishSubject it replays nothing, so only subscribers attached before a call receive that
     * call's id.
     */
    private final Subject<String> mSubject = PublishSubject.create();
    /**
     * Holds the IO-scheduler variants of the queries; as an inner class it calls this instance's
     * private builders directly.
     */
    private final FriendApiImplWrapper mWrapper = new FriendApiImplWrapper();

    @Override
    public Subject getFriendSubject() {
        return mSubject;
    }

    @Override
    public boolean isCurrentFriend(String friendId) {
        // A null or empty id returns false before the current user id is read.
        if (TextUtils.isEmpty(friendId)) {
            return false;
        }
        return friendId.equals(UserManager.getInstance().getCurrentUserId());
    }

    @Override
    public IFriend getCurrentFriend() {
        return BaseFriend.wrap(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isShieldFriend(String friendId) {
        return isShieldFriendImpl(friendId);
    }

    @Override
    public IFriend getFriend(String friendId) {
        return BaseFriend.wrap(UserManager.getInstance().getUser(friendId));
    }

    @Override
    public Single<IFriendList> querySingleFriendList() {
        // With the switch on, the list is built on Schedulers.io() only once someone subscribes.
        // Otherwise the argument to Single.just is evaluated now, on the calling thread, before
        // the Single is even returned.
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriendList();
        }
        return Single.just(getFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleNewFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleNewFriendList();
        }
        return Single.just(getNewFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleShieldFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleShieldFriendList();
        }
        return Single.just(getShieldFriendListImpl());
    }

    @Override
    public Single<IFriendList> querySingleAllFriendList() {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleAllFriendList();
        }
        return Single.just(getAllFriendListImpl());
    }

    @Override
    public Single<IFriend> querySingleFriend(String friendId) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriend(friendId);
        }
        return Single.just(getFriendImpl(friendId));
    }

    @Override
    public Single<IFriend> querySingleFriend(String chatChannelId, int conversationType) {
        if(SwitchManager.isEnable("ecg_chat_load_thread_opt_android")) {
            return mWrapper.querySingleFriend(chatChannelId, conversationType);
        }
        IFriend friend = getFriendImpl(chatChannelId, conversationType);
        if (friend == null) {
            // On this direct path a missing friend becomes an error Single. For example, any
            // conversation type other than 3 makes getFriendImpl return null and lands here.
            return Single.error(new NullPointerException("no friend for this channel"));
        }
        return Single.just(friend);
    }

    @Override
    public void acceptFriend(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        // Accepting only publishes the id; this class changes no user or channel data for it.
        mSubject.onNext(friendId);
    }

    @Override
    public void refuseFriend(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        // Refusing publishes the same bare id as accepting, so subscribers cannot tell the two
        // actions apart from the emitted value.
        mSubject.onNext(friendId);
    }

    @Override
    public void unShieldFriend(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        // The game request is issued before the id is published, so subscribers hear of it after
        // GameAction has been called.
        unShieldFriendImpl(friendId);
        mSubject.onNext(friendId);
    }

    @Override
    public void shieldFriend(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        // Same order as unshielding: the game call first, then the id goes to subscribers.
        shieldFriendImpl(friendId);
        mSubject.onNext(friendId);
    }

    private IFriendList getFriendListImpl() {
        HashMap<String, UserInfo> userInfoHashMap = UserManager.getInstance().getFriendMember();
        // A null map from UserManager yields an empty FriendList rather than an error; the size
        // only presizes the list.
        int size = userInfoHashMap != null ? userInfoHashMap.size() : 0;
        List<IFriend> list = new ArrayList<>(size);
        if (userInfoHashMap != null) {
            for (Map.Entry<String, UserInfo> entry : userInfoHashMap.entrySet()) {
                // Entries are wrapped without the extra true argument the other builders pass, and
                // the order follows HashMap iteration, which has no defined order.
                list.add(BaseFriend.wrap(entry.getValue()));
            }
        }
        return new FriendList(list);
    }

    private IFriendList getNewFriendListImpl() {
        return new FriendList(getNewFriendList());
    }

    private List<IFriend> getNewFriendList() {
        // Always a fresh empty list, so the new-friend query always yields an empty FriendList.
        return new ArrayList<>();
    }

    private IFriendList getShieldFriendListImpl() {
        return new FriendList(getShieldFriendList());
    }

    private List<IFriend> getShieldFriendList() {
        // Block-list ids are resolved one by one through UserManager, and empty ids and ids with
        // no UserInfo are skipped. The result can therefore be shorter than the block list: three
        // blocked ids with one unknown give two ShieldFriend entries.
        List<String> blockList = UserManager.getInstance().getBlockList();
        if (blockList == null || blockList.isEmpty()) {
            return new ArrayList<>();
        }
        List<IFriend> lists = new ArrayList<>(blockList.size());
        for (String userId : blockList) {
            if (!TextUtils.isEmpty(userId)) {
                UserInfo userInfo = UserManager.getInstance().getUser(userId);
                if (userInfo != null) {
                    IFriend iFriend = ShieldFriend.wrapShield(userInfo);
                    lists.add(iFriend);
                }
            }

        }
        return lists;
    }

    private IFriendList getAllFriendListImpl() {
        HashMap<String, UserInfo> friendUserMap = UserManager.getInstance().getFriendMember();
        int size = friendUserMap != null ? friendUserMap.size() : 0;
        List<UserInfo> atFriendList = UserManager.getInstance().getAllianceAtMemberList();
        int atSize = atFriendList != null ? atFriendList.size() : 0;
        List<IFriend> resultList = new ArrayList<>(size + atSize);
        // alreadySet records the uids added so far, so someone who is both a friend and an
        // alliance member appears once. Friends {a, b} and alliance members [b, c] give a, b, c,
        // with b taken from the friend map.
        Set<String> alreadySet = new HashSet<>(size + atSize);
        if (friendUserMap != null) {
            for (Map.Entry<String, UserInfo> entry : friendUserMap.entrySet()) {
                // Entries with a null entry, empty key or null value are skipped and not recorded,
                // so an alliance member with that uid can still be added below.
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    alreadySet.add(entry.getKey());
                    resultList.add(BaseFriend.wrap(entry.getValue(), true));
                }
            }
        }
        if (atFriendList != null) {
            for (UserInfo userInfo : atFriendList) {
                // Alliance members need a non-empty uid. Adding each uid to the set also drops
                // duplicates within the alliance list itself.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.uid) && !alreadySet.contains(userInfo.uid)) {
                    alreadySet.add(userInfo.uid);
                    resultList.add(BaseFriend.wrap(userInfo, true));
                }
            }
        }
        alreadySet.clear();
        return new FriendList(resultList);
    }

    private IFriend getFriendImpl(String friendId) {
        // Passes the extra true argument that getFriend omits, so the two lookups of one id go
        // through different BaseFriend.wrap overloads.
        return BaseFriend.wrap(UserManager.getInstance().getUser(friendId), true);
    }

    private IFriend getFriendImpl(String chatChannelId, int conversationType) {
        // Only conversation type 3 can map to a friend, and the channel must report itself as a
        // user chat channel. The peer uid is derived from the channel's own channelID rather than
        // from chatChannelId.
        if (conversationType == 3) {
            ChatChannel chatChannel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(conversationType), chatChannelId);
            if (chatChannel != null && chatChannel.isUserChatChannel()) {
                String userId = ChannelManager.getInstance().getActualUidFromChannelId(chatChannel.channelID);
                return BaseFriend.wrap(UserManager.getInstance().getUser(userId), true);
            }
        }
        return null;
    }

    private void unShieldFriendImpl(String friendId) {
        // Repeats the public method's empty check, so this helper is a no-op on a null or empty id
        // wherever it is called from.
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        //这里的特殊之处：ucid和channel id相同
        GameAction.unShieldUser(friendId, friendId);
    }

    private void shieldFriendImpl(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        //这里的特殊之处：ucid和channel id相同
        GameAction.shieldUser(friendId, friendId);
    }

    private boolean isShieldFriendImpl(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return false;
        }
        // Membership is a linear contains on the block list, fetched fresh from UserManager on
        // every call, so it reflects the latest list.
        List<String> blockList = UserManager.getInstance().getBlockList();
        if (blockList == null || blockList.isEmpty()) {
            return false;
        }
        return blockList.contains(friendId);
    }

    @Override
    public void init() {

    }

    /**
     * Each method defers its builder with Single.create plus subscribeOn(Schedulers.io()). Nothing
     * runs until subscription, the work then happens on an IO thread, and every new subscription
     * rebuilds the result.
     */
    private class FriendApiImplWrapper {

        public Single<IFriendList> querySingleFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> emitter) throws Exception {
                    emitter.onSuccess(getFriendListImpl());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IFriendList> querySingleNewFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> emitter) throws Exception {
                    emitter.onSuccess(getNewFriendListImpl());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IFriendList> querySingleShieldFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> emitter) throws Exception {
                    emitter.onSuccess(getShieldFriendListImpl());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IFriendList> querySingleAllFriendList() {
            return Single.create(new SingleOnSubscribe<IFriendList>() {
                @Override
                public void subscribe(SingleEmitter<IFriendList> emitter) throws Exception {
                    emitter.onSuccess(getAllFriendListImpl());
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IFriend> querySingleFriend(String friendId) {
            return Single.create(new SingleOnSubscribe<IFriend>() {
                @Override
                public void subscribe(SingleEmitter<IFriend> emitter) throws Exception {
                    emitter.onSuccess(getFriendImpl(friendId));
                }
            }).subscribeOn(Schedulers.io());
        }

        public Single<IFriend> querySingleFriend(String chatChannelId, int conversationType) {
            return Single.create(new SingleOnSubscribe<IFriend>() {
                @Override
                public void subscribe(SingleEmitter<IFriend> emitter) throws Exception {
                    // Here a null result goes straight to onSuccess. RxJava 2 turns a null success
                    // value into a NullPointerException error, so subscribers see an error as on
                    // the direct path, but with a different message.
                    emitter.onSuccess(getFriendImpl(chatChannelId, conversationType));
                }
            }).subscribeOn(Schedulers.io());
        }

    }

}
