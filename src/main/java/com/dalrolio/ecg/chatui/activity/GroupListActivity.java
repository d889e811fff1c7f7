/*
 * Shows a list of groups in a vertical RecyclerView and opens a chat for the group the user taps.
 * initData asks GroupManager for the group list on the io scheduler and hands the result to
 * updateGroupList on the main thread, which swaps the adapter contents. The subscription goes into
 * the inherited mDisposable container. A tap reads the group's id and type from the adapter item,
 * and showChatActivity turns that type into the chat type that ChatActivity receives. Going back
 * first starts ChatFriendActivity and then runs the base back handling.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupListAdapter;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class GroupListActivity extends BaseActivity {
    private static final String TAG = "GroupListActivity";
    private RecyclerView mRecyclerView;
    private GroupListAdapter mAdapter;
    private IGroupListView mGroupList;

    @Override
    protected void createView() {
        // Reuses the new-friend layout, so initView must look up the list by the
        // ecg_chatui_new_friend_list id from that layout.
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("132515"));
    }

    @Override
    protected void onBack() {
        // ChatFriendActivity is started before the base class does its own back handling.
        ChatFriendActivity.showActivity(this);
        super.onBack();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
                IGroupView item = mAdapter.getItem(position);
                // An item that is missing, or that carries no group, is ignored instead of opening
                // a chat.
                if (item != null && item.getGroup() != null) {
                    IGroup iGroup = item.getGroup();
                    showChatActivity(iGroup.getGroupId(), iGroup.getType());
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");
        // The query runs on the io scheduler and its result is delivered on the main thread, so
        // updateGroupList can touch the adapter directly.
        GroupManager.getInstance().querySingleGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IGroupListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in the inherited mDisposable so it can be
                        // disposed together with the activity's other subscriptions.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupListView s) {
                        updateGroupList(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the adapter keeps whatever it showed
                        // before.
                        Log.e(TAG, "initData err:", e);
                    }
                });
    }

    private void updateGroupList(IGroupListView group) {
        Log.d(TAG, "updateGroupList:" + group.getGroupList().size());
        // This is an identity check: the same list-view object is skipped, while a different
        // object with equal contents still replaces the adapter data.
        if (group == mGroupList) {
            return;
        }
        mGroupList = group;
        // replaceData swaps out every row for the new group list.
        mAdapter.replaceData(group.getGroupList());
    }

    // Maps the group type to the chat activity type
    private void showChatActivity(String conversationId, int type) {
        int chatType;
        // For example, group type 1 gives chat type 5, 2 gives 6 and 5 gives 7; any other type,
        // such as 3, falls to the default and gives 4.
        switch (type) {
            case 1: {
                chatType = 5;
                break;
            }
            case 2: {
                chatType = 6;
                break;
            }
            case 5: {
                chatType = 7;
                break;
            }
            default: {
                chatType = 4;
            }
        }
        ChatActivity.showActivity(this, conversationId, chatType);
    }

    public static void showActivity(Activity activity) {
        // Any exception while starting the screen is caught and logged, so callers never see it.
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupListActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity in
                // the task to the front instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                // The slide-in/slide-out animation must be set right after startActivity to apply
                // to this transition.
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right,
                        com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }

    }
}
