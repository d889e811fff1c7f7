/*
 * Shows one of four user lists for the current user, chosen by the integer "type" extra. The type
 * sets the title, the adapter mode, and which FirebaseManager list onRefresh fetches. Each fetch
 * replaces the whole adapter data with its result, and nothing is loaded when the user scrolls for
 * more.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.FansAdapter;

import java.util.ArrayList;

public class FansListActivity extends BaseListActivity {

    private static final String KEY_Fans = "fans_id";
    /**
     * List kind from 1 to 4, defaulting to 3 when the extra is missing. Any other value sets no
     * title, and onRefresh then fetches nothing.
     */
    public int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so type is already set while the base class runs its own
        // creation.
        type = getIntent().getIntExtra("type", 3);

        super.onCreate(savedInstanceState);


        if(type == 1)
        {
            myTitleBar.setTitle(LanguageManager.getLangByKey("112104"));
        }
        else if(type == 2)
        {
            myTitleBar.setTitle(LanguageManager.getLangByKey("112113"));
        }
        else if(type == 3)
        {
            myTitleBar.setTitle(LanguageManager.getLangByKey("112115"));
        }
        else if(type == 4)
        {
            myTitleBar.setTitle(LanguageManager.getLangByKey("112116"));
        }

        superRecyclerView.setupMoreListener(null, 1);
        // Loads the list right away instead of waiting for a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new FansAdapter(this,type);
    }

    /**
     * Picks the fetch by type; each one is keyed by the current user's uid.
     */
    @Override
    public void onRefresh() {
        if(type == 1)
        {
            getuserfloows();
        }
        else if(type == 2)
        {
            getWhoSeeMelist();
        }
        else if(type == 3)
        {
            getuserfans();
        }
        else if(type == 4)
        {
            getuserWholikemeList();
        }
    }

    /**
     * Left empty because each fetch returns the whole list at once.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }


    /**
     * Callers pass a type from 1 to 4; it is read back in onCreate.
     */
    public static void showActivity(Context context, int type) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void getuserfans(){
        // Success replaces the adapter data with the full list; a failure only redraws, so the
        // rows already shown stay.
        FirebaseManager.getInstance(getApplicationContext()).getUserFansList(UserManager.getInstance().user.getUid(),  new IDataChangeList<User>() {
            @Override
            public void OnSuccess(ArrayList<User> itemList) {
                mAdapter.setDatas(itemList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Same pattern as getuserfans, for type 1.
     */
    private void getuserfloows(){
        FirebaseManager.getInstance(getApplicationContext()).getUserFlollwsList(UserManager.getInstance().user.getUid(),  new IDataChangeList<User>() {
            @Override
            public void OnSuccess(ArrayList<User> itemList) {
                mAdapter.setDatas(itemList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern, for type 4.
     */
    private void getuserWholikemeList(){
        FirebaseManager.getInstance(getApplicationContext()).getUserlikemeList(UserManager.getInstance().user.getUid(),  new IDataChangeList<User>() {
            @Override
            public void OnSuccess(ArrayList<User> itemList) {
                mAdapter.setDatas(itemList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern, for type 2.
     */
    private void getWhoSeeMelist(){
        FirebaseManager.getInstance(getApplicationContext()).getWhoSeeMeList(UserManager.getInstance().user.getUid(),  new IDataChangeList<User>() {
            @Override
            public void OnSuccess(ArrayList<User> itemList) {
                mAdapter.setDatas(itemList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
