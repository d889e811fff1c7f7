/*
 * Base screen for a scrolling list with a back-arrow title bar and pull-to-refresh. onCreate
 * inflates the layout and wires the title bar to finish the screen. It then configures the
 * SuperRecyclerView with the subclass's adapter, a vertical LinearLayoutManager and dividers, and
 * makes the screen itself the refresh and load-more listener. Subclasses supply the adapter and
 * implement onRefresh and onMoreAsked. They must call super.onCreate before touching myTitleBar,
 * superRecyclerView or mAdapter.
 */
package com.dalrolio.timeline.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.widget.superrecyclerview.OnMoreListener;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;

public abstract class BaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    protected MyTitleBar myTitleBar;
    protected SuperRecyclerView superRecyclerView;
    protected BaseRecycleViewAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any layout returned by getLayoutResID must contain views with the ids main_title_bar and
        // super_recyclerview, or the lookups below fail.
        setContentView(getLayoutResID());
        myTitleBar = findViewById(R.id.main_title_bar);
        myTitleBar.setLeftImageResource(R.drawable.back);
        myTitleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BaseListActivity.this.finish();
            }
        });
        superRecyclerView = findViewById(R.id.super_recyclerview);

        //set layout manager
        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Called from inside super.onCreate, so a subclass's getListAdapter runs before the rest
        // of that subclass's own onCreate and cannot depend on state set there.
        mAdapter = getListAdapter();
        superRecyclerView.setAdapter(mAdapter);
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Registers this screen for load-more with 1 as the second argument; subclasses that want
        // no paging call this again with null.
        superRecyclerView.setupMoreListener(this, 1);
        superRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        superRecyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    protected void showProgress(){
        // The progress view may be absent, so both helpers do nothing without it.
        if (superRecyclerView.getProgressView() != null){
            superRecyclerView.getProgressView().setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress(){
        if (superRecyclerView.getProgressView() != null){
            superRecyclerView.getProgressView().setVisibility(View.GONE);
        }
    }

    protected abstract BaseRecycleViewAdapter getListAdapter();

    protected int getLayoutResID(){
        return R.layout.activity_list;
    }

    @Override
    public abstract void onRefresh();

    @Override
    public abstract void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
