/*
 * Lists conversations in a RecyclerView of ConversationAdapter rows, choosing the query from a
 * kind argument: all, moderator or shielded conversations. Each query runs on an IO thread and
 * replaces the adapter's data on the main thread, and chat-subject events requery while the
 * fragment is shown. A row tap opens the conversation in ChatActivity; a tap on the row's delete
 * view deletes it when allowed.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** A list of conversations: all of them, those with moderators, or those with shielded players. */
public class ConversationFragment extends BaseFragment {
    private static final String TAG = "ConversationFragment";
    private static final String KIND = "conversation_kind";
    /**
     * Kinds stored under KIND; a missing bundle or key means KIND_ALL, and newInstance sets no
     * arguments at all.
     */
    private static final int KIND_ALL = 0;
    private static final int KIND_MOD = 1;
    private static final int KIND_BLOCK = 2;

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * The subscription of the latest list query, kept so that a newer query can drop it.
     */
    private Disposable mQueryDisposable;
    private ConversationAdapter mAdapter;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    /**
     * The bundle is only returned; the caller sets it as this fragment's arguments to get the
     * moderator list.
     */
    public static Bundle getModArgs() {
        Bundle args = new Bundle();
        args.putInt(KIND, KIND_MOD);
        return args;
    }

    public static Bundle getBlockArgs() {
        Bundle args = new Bundle();
        args.putInt(KIND, KIND_BLOCK);
        return args;
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_custom, container, false);
        RecyclerView list = view.findViewById(R.id.ecg_chatui_custom_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter();
        list.setAdapter(mAdapter);
        list.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // One handler serves both item and child clicks: the delete view deletes, any other view
        // opens the conversation.
        BaseQuickAdapter.OnItemChildClickListener open = (adapter, v, position) -> {
            IConversationView item = mAdapter.getItem(position);
            // A position with no item, or an item without a conversation, does nothing.
            if (item == null || item.getConversation() == null) {
                return;
            }
            if (v.getId() == R.id.ecg_chatui_fragment_messages_item_delete) {
                // A delete that the item does not allow is ignored without any feedback.
                if (item.deleteEnable()) {
                    item.delete();
                }
            } else {
                ChatActivity.showActivity(getActivity(), item.getConversation());
            }
        };
        mAdapter.setOnItemChildClickListener(open);
        // Row clicks reuse the child handler with the row view, which is not the delete view, so
        // they open the conversation.
        mAdapter.setOnItemClickListener((adapter, v, position) -> open.onItemChildClick(adapter, v, position));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    @Override
    protected void onInitData() {
        mDisposable.add(ConversationManager.getInstance().getChatSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    // Events that arrive while the fragment is hidden are dropped, not queued.
                    if (isFragmentShow()) {
                        onQueryData();
                    }
                }));
    }

    @Override
    protected void onQueryData() {
        // Read on every query, so the kind follows the current arguments.
        int kind = getArguments() == null ? KIND_ALL : getArguments().getInt(KIND, KIND_ALL);
        Single<IConversationListView> query = kind == KIND_MOD ? ConversationManager.getInstance().querySingleModConversationList()
                : kind == KIND_BLOCK ? ConversationManager.getInstance().querySingleBlockConversationList()
                : ConversationManager.getInstance().querySingleConversationList();
        // Removing from a CompositeDisposable also disposes the removed one, so a slower earlier
        // query can no longer overwrite a newer result.
        if (mQueryDisposable != null) {
            mDisposable.remove(mQueryDisposable);
        }
        // replaceData swaps the whole list; an error only logs, so the old rows stay.
        mQueryDisposable = query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mAdapter.replaceData(list.getConversions()),
                        e -> SDKLog.e(TAG, "onQueryData err:", e));
        mDisposable.add(mQueryDisposable);
    }
}
