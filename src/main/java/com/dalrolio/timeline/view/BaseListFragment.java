/*
 * Fragment counterpart of the list screen base. onCreateView inflates the fragment_timeline layout
 * and finds the SuperRecyclerView. onViewCreated then attaches a vertical LinearLayoutManager, the
 * subclass's adapter and dividers, and makes this fragment the refresh and load-more listener. The
 * layout manager is kept in a field for subclasses. onRefresh and onMoreAsked do nothing here;
 * only getListAdapter must be supplied.
 */
package com.dalrolio.timeline.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.fragment.BaseFragment;
import com.dalrolio.timeline.widget.superrecyclerview.OnMoreListener;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    protected SuperRecyclerView superRecyclerView;
    protected BaseRecycleViewAdapter mAdapter;
    protected LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, null);
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recyclerview);
        return view;
    }


    /**
     * Subclasses that override this must call super first, since mAdapter and the listeners are in
     * place only once it returns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        superRecyclerView.setLayoutManager(linearLayoutManager);
        // getListAdapter runs here, after onCreateView, while the fragment is attached, so an
        // implementation may already use getActivity().
        mAdapter = getListAdapter();
        superRecyclerView.setAdapter(mAdapter);
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        superRecyclerView.setupMoreListener(this, 1);
        superRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        superRecyclerView.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

    }

    /**
     * Both progress helpers skip the call when the recycler view has no progress view.
     */
    protected void showProgress(){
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

    /**
     * Empty defaults: a pull-to-refresh or load-more event does nothing unless a subclass
     * overrides these.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }
}
