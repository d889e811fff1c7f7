package com.dalrolio.timeline.view;

/** Taps on the rows of a list, by position. */
public interface RecycleViewItemListener {
    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
