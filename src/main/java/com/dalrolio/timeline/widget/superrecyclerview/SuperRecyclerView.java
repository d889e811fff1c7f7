/*
 * Stacks a SwipeRefreshLayout holding the RecyclerView, a centred first-load ProgressBar and a
 * bottom "more" ProgressBar in one FrameLayout. Each scroll calls askMoreIfNearEnd, which asks the
 * more listener for rows once the end is near and marks loading. Any data change, through the
 * observer that setAdapter registers, hides the first-load progress and ends both refreshing and
 * loading more. Pull-to-refresh stays off until setRefreshListener is called.
 */
package com.dalrolio.timeline.widget.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView with pull-to-refresh, a progress view shown until the first data arrives, and
 * a "more" progress at the bottom while more rows are asked for near the end of the list.
 */
public class SuperRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout ptrLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar progressView;
    private final ProgressBar moreProgressView;
    private OnMoreListener onMoreListener;
    /**
     * How near the end, counted in items, a scroll must reach before more rows are asked for;
     * setupMoreListener replaces it.
     */
    private int itemsLeftToLoadMore = 10;
    /**
     * Set while a request for more is pending so that further scrolls do not ask again; cleared by
     * dataArrived or setLoadingMore(false).
     */
    private boolean loadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptrLayout = new SwipeRefreshLayout(context);
        // Disabled until setRefreshListener, so a pull does nothing while no listener is set.
        ptrLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        recyclerView.setClipToPadding(false);
        ptrLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(ptrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(context);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        moreProgressView = new ProgressBar(context);
        moreProgressView.setVisibility(View.GONE);
        addView(moreProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                askMoreIfNearEnd();
            }
        });
    }

    private void askMoreIfNearEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, pass this check,
        // since they can report the last visible position.
        if (onMoreListener == null || loadingMore || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int total = adapter.getItemCount();
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example with the default 10: with 50 items, last visible position 41 gives 9, so more
        // rows are asked for, while position 39 gives 11 and nothing happens; lastVisible is -1
        // when no row is laid out.
        if (total > 0 && lastVisible >= 0 && total - lastVisible <= itemsLeftToLoadMore) {
            // Loading is marked before the listener runs, so a scroll during the call cannot ask a
            // second time.
            setLoadingMore(true);
            onMoreListener.onMoreAsked(total, itemsLeftToLoadMore, lastVisible);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        // Only a non-null adapter gets the observer, and each call adds a new observer to the
        // adapter it is given.
        if (adapter == null) {
            return;
        }
        // Change, insert and remove events count as data arriving; moves and item range changes
        // are not overridden and so do not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dataArrived();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                dataArrived();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                dataArrived();
            }
        });
    }

    /**
     * An empty result still counts, so the spinners stop even when no rows come back.
     */
    private void dataArrived() {
        progressView.setVisibility(View.GONE);
        ptrLayout.setRefreshing(false);
        setLoadingMore(false);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        ptrLayout.setEnabled(true);
        ptrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        ptrLayout.setRefreshing(refreshing);
    }

    public void setRefreshingColorResources(int... colors) {
        ptrLayout.setColorSchemeResources(colors);
    }

    public void setupMoreListener(OnMoreListener listener, int max) {
        onMoreListener = listener;
        itemsLeftToLoadMore = max;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        moreProgressView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public View getProgressView() {
        return progressView;
    }

    public View getMoreProgressView() {
        return moreProgressView;
    }
}
