/*
 * Shows the custom conversation list in a RecyclerView and opens the matching screen for a tapped
 * row. onInitData subscribes to the ConversationManager chat subject, and each non-empty emission
 * triggers onQueryData. That method loads the list on an io thread and hands it, on the main
 * thread, to updateConversationList, which drops rows whose channel user account is destroyed and
 * then replaces the adapter data. Each time the fragment is shown, it reports the current
 * conversation to the game and asks the hosting ChatMainActivity to turn off its red-package tip
 * and its create-group, country and alliance notice controls. Subscriptions are collected in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.view.swipe.SwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ModConversationItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends BaseFragment {

    private static final String TAG = CustomFragment.class.getName();

    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapter;
    /**
     * The last list instance applied to the adapter, kept only for the identity check in
     * updateConversationList.
     */
    private IConversationListView mConversationList;

    /**
     * Holds both the chat-subject subscription and every query's Disposable. Once it is disposed,
     * RxJava's CompositeDisposable disposes anything added later right away, so a query started
     * after onDestroy never reaches the adapter.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onFragmentCreate(Bundle savedInstance) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_custom, container, false);
        this.initRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels a pending query and the subject subscription, so neither can
        // touch the adapter after the fragment is destroyed.
        mDisposable.dispose();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Each helper below guards itself and catches its own exceptions. A failure in one is only
        // logged, and the remaining calls still run.
        this.setCurrentConversation();
        this.updateUnhandledRedPackageTip();
        this.setCreateGroupEnable();
        this.setCountryNoticeEnable();
        this.setAllianceNoticeEnable();
    }

    @Override
    protected void onInitData() {
        // The emitted string is only tested for emptiness and its content is never read. Any
        // non-empty value reloads the whole list through onQueryData.
        mDisposable.add(ConversationManager.getInstance().getChatSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String list) throws Exception {
                SDKLog.d(TAG, "accept");
                if (!TextUtils.isEmpty(list)) {
                    onQueryData();
                }
            }
        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The game is updated here and in onHiddenChanged and onFragmentShow, so the current
            // conversation is reported whichever way this tab reappears.
            this.setCurrentConversation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.setCurrentConversation();
        }
    }

    private void setCurrentConversation() {
        // Passes null as the conversation together with the fixed value 999.
        GameAction.setCurrentConversationToGame(null, 999);
    }

    private void updateUnhandledRedPackageTip() {
        // Returns early unless checkActivity accepts the host and the fragment is currently shown.
        // Only after both checks is the host cast to ChatMainActivity. The three setters below
        // follow the same pattern.
        try {
            if (!ChatMainActivity.checkActivity(getActivity())) {
                return;
            }
            if (!this.isFragmentShow()) {
                return;
            }
            ((ChatMainActivity) getActivity()).showUnhandledRedPackageTip(false, null);
        } catch (Exception e) {
            SDKLog.e(TAG, "updateUnhandledRedPackageTip err:", e);
        }
    }

    private void setCreateGroupEnable() {
        try {
            if (!ChatMainActivity.checkActivity(getActivity())) {
                return;
            }
            if (!this.isFragmentShow()) {
                return;
            }
            ((ChatMainActivity) getActivity()).setCreateGroupEnable(false);
        } catch (Exception e) {
            SDKLog.e(TAG, "setCreateGroupEnable err:", e);
        }
    }

    private void setCountryNoticeEnable() {
        try {
            if (!ChatMainActivity.checkActivity(getActivity())) {
                return;
            }
            if (!this.isFragmentShow()) {
                return;
            }
            ((ChatMainActivity) getActivity()).setCountryNoticeEnable(false);
        } catch (Exception e) {
            SDKLog.e(TAG, "setCountryNoticeEnable err:", e);
        }
    }

    private void setAllianceNoticeEnable() {
        try {
            if (!ChatMainActivity.checkActivity(getActivity())) {
                return;
            }
            if (!this.isFragmentShow()) {
                return;
            }
            ((ChatMainActivity) getActivity()).setAllianceNoticeEnable(false);
        } catch (Exception e) {
            SDKLog.e(TAG, "setAllianceNoticeEnable err:", e);
        }
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_custom_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A runtime switch picks the click model. When it is on, rows use child clicks so a delete
        // button can be told apart from the content; when it is off, a plain item click always
        // opens the row.
        if (SwitchManager.isEnable("ecg_chat_message_delete_android")) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    SDKLog.d(TAG, "setOnItemChildClickListener view:" + view + ", id:" + view.getId() + ", position:" + position);
                    if (R.id.ecg_chatui_fragment_messages_item_delete == view.getId()) {
                        onItemDeleteClick(position);
                    } else {
                        // While SwipeLayout holds a cached view, a content tap does nothing. A row
                        // opens only when that cache is empty.
                        if (SwipeLayout.getViewCache() != null) {
                            return;
                        }
                        onItemContentClick(position);
                    }
                }
            });
        } else {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SDKLog.d(TAG, "onItemClick");
                    onItemContentClick(position);
                }
            });
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void onItemContentClick(int position) {
        SDKLog.d(TAG, "onItemContentClick position:" + position);
        IConversationView itemView = mAdapter.getItem(position);
        if (itemView == null) {
            return;
        }
        // Rows without a conversation are special entries, and their class decides which screen
        // opens. TimeLineItem deliberately opens nothing, and any other class is only logged. Rows
        // with a conversation open ChatActivity for it.
        if (itemView.getConversation() == null) {
            if (itemView instanceof CustomListItem.FriendItem) {
                ChatFriendActivity.showActivity(getActivity());
            } else if (itemView instanceof CustomListItem.ShieldItem) {
                ShieldFriendActivity.showActivity(getActivity());
            } else if (itemView instanceof ModConversationItem) {
                ModConversationActivity.showActivity(getActivity());
            } else if (itemView instanceof CustomListItem.TimeLineItem) {
                // timeline items open nothing
            } else if (itemView instanceof BlockConversationItem) {
                BlockConversationActivity.showActivity(getActivity());
            } else {
                SDKLog.e(TAG, "onItemClick itemView or conversation is null!");
            }
        } else {
            ChatActivity.showActivity(getActivity(), itemView.getConversation());
        }
    }

    private void onItemDeleteClick(int position) {
        SDKLog.d(TAG, "onItemDeleteClick position:" + position);
        IConversationView itemView = mAdapter.getItem(position);
        // Special rows have no conversation, so they can never be deleted this way.
        if (itemView == null || itemView.getConversation() == null) {
            SDKLog.e(TAG, "onItemDeleteClick itemView or conversation is null!");
            return;
        }
        // The item decides for itself whether it may be deleted. A refused delete is logged and
        // leaves the list unchanged.
        if (itemView.deleteEnable()) {
            itemView.delete();
        } else {
            SDKLog.e(TAG, "onItemDeleteClick itemView is not enable delete!");
        }
    }

    @Override
    protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData");
        // Runs the query off the main thread and delivers the result on the main thread, where the
        // adapter may be changed.
        ConversationManager.getInstance().querySingleCustomConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets onDestroy cancel a query that is still
                        // running.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView list) {
                        updateConversationList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(TAG, "onQueryData err:", e);
                    }
                });
    }

    private void updateConversationList(IConversationListView list) {
        SDKLog.d(TAG, "updateConversationList:" + list.getConversions().size());
        // This is a reference comparison. Getting the same instance back skips the filter, but a
        // new instance with identical content is filtered and applied again.
        if (list == mConversationList) {
            return;
        }
        mConversationList = list;
        List<IConversationView> filteredList = new ArrayList<>();
        for (IConversationView item : list.getConversions()) {
            IConversation conversation = item.getConversation();
            // Only rows backed by a ChatChannel are checked; all other rows are kept. For example,
            // with three rows where one channel's channelShowUserInfo reports a destroyed account,
            // the adapter receives two rows.
            if (conversation != null && conversation.getConversation() instanceof ChatChannel) {
                UserInfo userInfo = ((ChatChannel) conversation.getConversation()).channelShowUserInfo;
                if (userInfo != null && userInfo.isAccountDestroy()) {
                    SDKLog.d(TAG, "user account destroyed");
                    continue;
                }
            }
            filteredList.add(item);
        }
        // replaceData swaps the entire adapter content for the filtered list.
        mAdapter.replaceData(filteredList);
    }

    public static CustomFragment newInstance() {
        return new CustomFragment();
    }

}
