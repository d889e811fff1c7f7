package com.dalrolio.timeline.view;

import android.view.View;

import com.dalrolio.timeline.model.TimelineItem;

/** A tap on a topic's comment count: the comment box opens for that topic. */
public interface OnCommentItemListener {
    void onItemClick(View view, int circlePosition, TimelineItem item);
}
