package com.dalrolio.timeline.widget.superrecyclerview;

/** Asked for more rows when the list is scrolled near its end. */
public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
