/*
 * Singleton facade over FriendApi. Each public method ensures an API through checkApi and forwards
 * the call, and list and single-friend queries map data models into view models with
 * FriendListItem or BaseFriendItem. The API comes from ChatManager's setApi, or lazily from
 * ChatManager's registry. GroupManager also relies on isCurrentFriend here for its creator check.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.api.impl.FriendApiImpl;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendListItem;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class FriendManager {
    /**
     * Set by ChatManager.init, replaced by recoverApi, or filled lazily by checkApi.
     */
    private FriendApi mApi;
    private FriendManager() {
    }

    public static FriendManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final FriendManager instance = new FriendManager();
    }

    public void setApi(FriendApi api) {
        this.mApi = api;
    }

    public Subject getFriendSubject() {
        checkApi();
        return mApi.getFriendSubject();
    }

    /**
     * A null friend or an empty id returns false without touching the API.
     */
    public boolean isCurrentFriend(IFriend friend) {
        if (friend == null || TextUtils.isEmpty(friend.getFriendId())) {
            return false;
        }
        return isCurrentFriend(friend.getFriendId());
    }

    /**
     * The id check is left to the API; this overload does no empty check of its own.
     */
    public boolean isCurrentFriend(String friendId) {
        checkApi();
        return mApi.isCurrentFriend(friendId);
    }

    public IFriend getCurrentFriend() {
        checkApi();
        return mApi.getCurrentFriend();
    }

    public IFriend getFriend(String friendId) {
        checkApi();
        return mApi.getFriend(friendId);
    }

    public Single<IFriendListView> querySingleFriendList() {
        checkApi();
        return mApi.querySingleFriendList()
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(final IFriendList iFriendList) throws Exception {
                        return FriendListItem.wrap(iFriendList);
                    }
                });
    }

    public Single<IFriendListView> querySingleNewFriendList() {
        checkApi();
        return mApi.querySingleNewFriendList()
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(final IFriendList iFriendList) throws Exception {
                        // The new-friend list passes 1 as wrap's second argument, the shielded
                        // list passes 3, and the full lists use the one-argument form.
                        return FriendListItem.wrap(iFriendList, 1);
                    }
                });
    }

    public Single<IFriendListView> querySingleShieldFriendList() {
        checkApi();
        return mApi.querySingleShieldFriendList()
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(final IFriendList iFriendList) throws Exception {
                        return FriendListItem.wrap(iFriendList, 3);
                    }
                });
    }

    public Single<IFriendListView> querySingleAllFriendList() {
        checkApi();
        return mApi.querySingleAllFriendList()
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(final IFriendList iFriendList) throws Exception {
                        return FriendListItem.wrap(iFriendList);
                    }
                });
    }

    /**
     * Uses the same all-friend query and wrap as querySingleAllFriendList, so both produce the
     * same view.
     */
    public Single<IFriendListView> querySingleChoiceFriendList() {
        checkApi();
        return mApi.querySingleAllFriendList()
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(final IFriendList iFriendList) throws Exception {
                        return FriendListItem.wrap(iFriendList);
                    }
                });
    }

    public Single<IFriendView> querySingleFriend(final String friendId) {
        checkApi();
        return mApi.querySingleFriend(friendId)
                .map(new Function<IFriend, IFriendView>() {
                    @Override
                    public IFriendView apply(final IFriend iFriend) throws Exception {
                        return BaseFriendItem.wrap(iFriend);
                    }
                });
    }

    /**
     * Same as the one-argument overload, but friendType is also passed to the API query.
     */
    public Single<IFriendView> querySingleFriend(final String friendId, final int friendType) {
        checkApi();
        return mApi.querySingleFriend(friendId, friendType)
                .map(new Function<IFriend, IFriendView>() {
                    @Override
                    public IFriendView apply(final IFriend iFriend) throws Exception {
                        return BaseFriendItem.wrap(iFriend);
                    }
                });
    }

    /**
     * These actions return nothing; any outcome is not reported through this class.
     */
    public void acceptFriend(final String userId) {
        checkApi();
        mApi.acceptFriend(userId);
    }

    public void refuseFriend(final String userId) {
        checkApi();
        mApi.refuseFriend(userId);
    }

    public void unShieldFriend(final String userId) {
        checkApi();
        mApi.unShieldFriend(userId);
    }

    public void shieldFriend(final String userId) {
        checkApi();
        mApi.shieldFriend(userId);
    }

    /**
     * Looks up the registry only when no API was set, and casts the value to FriendApiImpl, the
     * class ChatManager registers under "FriendApi". Unlike the other managers it does not throw
     * when the lookup yields null.
     */
    private void checkApi() {
        if (mApi == null) {
            mApi = (FriendApiImpl) ChatManager.getApi("FriendApi");
        }
    }

}
