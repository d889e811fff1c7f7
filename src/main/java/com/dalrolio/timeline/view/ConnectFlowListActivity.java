/*
 * Shows the follower list of the signed-in user, fetched from FirebaseManager by that user's uid.
 * The base class builds the list. onCreate sets a fixed title and runs onRefresh for the first
 * load, and pull-to-refresh reloads the same way.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.ConnectFlowAdapater;

import java.util.ArrayList;

public class ConnectFlowListActivity extends BaseListActivity {

    ArrayList<User> arrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTitleBar.setTitle("添加好友");
        onRefresh();
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new ConnectFlowAdapater(this);
    }

    @Override
    public void onRefresh() {
        // With no signed-in user nothing is fetched, and the adapter keeps its current data.
        if (UserManager.getInstance().user == null) {
            return;
        }

        FirebaseManager.getInstance(getApplicationContext()).getUserFansList(UserManager.getInstance().user.getUid(), new IDataChangeList<User>() {
            @Override
            public void OnSuccess(ArrayList<User> arrayList) {
                // Replaces the whole list; on failure the old rows stay, and the adapter is only
                // notified.
                mAdapter.setDatas(arrayList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Left empty, so load-more requests are ignored.
     */
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }

    public static void showActivity(Context fromActivity){
        Intent intent = new Intent(fromActivity, ConnectFlowListActivity.class);
        fromActivity.startActivity(intent);
    }
}
