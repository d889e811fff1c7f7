/*
 * Shows the friend list below fixed entry rows and opens a screen for the tapped row. onQueryData
 * loads the list from FriendManager on an io thread and, on the main thread, first sets the empty
 * tip and then calls updateFriendList. That method drops friends whose UserManager record shows a
 * destroyed account and passes the rest through wrap, which prepends the special rows. The adapter
 * and empty tip are created in onCreateView, so results have to arrive after the view exists.
 * onDestroy disposes all query subscriptions.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.NewFriendActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment {
    private static final String TAG = "FriendFragment";

    private FriendAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The last list instance applied, used only for the identity check in updateFriendList.
     */
    private IFriendListView mFriendList;
    private TextView mEmptyTip;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onFragmentCreate(Bundle savedInstance) {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_friend, container, false);
        this.initRecyclerView(view);
        mEmptyTip = view.findViewById(R.id.tip_no_friend);
        // The tip text comes from LanguageManager by key. The tip starts hidden until a query
        // result turns out to be empty.
        mEmptyTip.setText(LanguageManager.getLangKey("52034878"));
        mEmptyTip.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
                IFriendView itemView = mAdapter.getItem(position);
                // The checks run in this order: new friend, group, shield, and otherwise a direct
                // chat. A row that matches several flags takes the first match.
                if (itemView.isNewFriend()) {
                    NewFriendActivity.showActivity(getActivity());
                } else if (itemView.isGroupChat()) {
                    GroupListActivity.showActivity(getActivity());
                } else if (itemView.isShieldFriend()) {
                    ShieldFriendActivity.showActivity(getActivity());
                }
                else {
                    IFriend friend = itemView.getFriend();
                    // Opens the chat with the friend id wrapped by WrapUtils and the fixed value
                    // 3.
                    ChatActivity.showActivity(getContext(), WrapUtils.wrapConversationId(friend.getFriendId()), 3);
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onQueryData() {
        Log.d(TAG, "onQueryData");
        FriendManager.getInstance().querySingleFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView list) {
                        updateEmptyTip(list);
                        updateFriendList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "querySingleFriendList failed", e);
                    }
                });
    }

    private void updateEmptyTip(IFriendListView list) {
        // The check uses the unfiltered list. If every friend has a destroyed account, the tip
        // stays hidden while only the special rows are shown. A null list shows the tip.
        if (list == null || list.getFriendList().size() == 0) {
            mEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mEmptyTip.setVisibility(View.GONE);
        }
    }

    private void updateFriendList(IFriendListView list) {
        Log.d(TAG, "updateFriendList:" + list);
        // updateEmptyTip has already run for this result, so only the filtering and adapter update
        // are skipped when the same instance comes back.
        if (list == mFriendList) {
            return;
        }
        mFriendList = list;
        List<IFriendView> filteredList = new ArrayList<>();
        for (IFriendView item : list.getFriendList()) {
            IFriend iFriend = item.getFriend();
            // Friends unknown to UserManager (null record) are kept, and only a record that
            // reports a destroyed account removes the friend.
            UserInfo userInfo = UserManager.getInstance().getUser(iFriend.getFriendId());
            if (userInfo != null && userInfo.isAccountDestroy()) {
                continue;
            }

            filteredList.add(item);
        }
        mAdapter.replaceData(wrap(filteredList));
    }

    private List<IFriendView> wrap(List<IFriendView> datas) {
        // The capacity is only a sizing hint. For example, 5 friends give GroupSpecialItem,
        // ShieldFriendSpecialItem and 5 friends, 7 rows in all, when chat UI V2 is off, and 6 rows
        // when it is on.
        int headerSize = 3;
        int dataSize = datas == null ? 0 : datas.size();
        List<IFriendView> temp = new ArrayList(headerSize + dataSize);
        temp.add(new BaseFriendItem.GroupSpecialItem());
        if (!ChatUIManager.enableChatUIV2()) {
            temp.add(new BaseFriendItem.ShieldFriendSpecialItem());
        }
        // Friends follow the special rows, in the order the filter kept them.
        temp.addAll(datas);
        return temp;
    }

    public static FriendFragment newInstance() {
        return new FriendFragment();
    }
}
