/*
 * Shows each CommentItem of the inherited list as one layout_timeline_comment row, filled by a
 * CommentListViewHolder. Taps and long presses reach the base listener with the row's position,
 * and the caller reads the item back from getDatas.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.viewholder.CommentListViewHolder;

/** A comment and its replies, one row each. */
public class CommentListAdapter extends BaseRecycleViewAdapter<CommentItem, CommentListViewHolder> {
    private final Context context;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_timeline_comment, parent, false);
        return new CommentListViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(CommentListViewHolder holder, int position) {
        holder.update(datas.get(position));
        bindItemListener(holder, position);
    }
}
