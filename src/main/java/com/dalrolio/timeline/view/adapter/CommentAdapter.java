/*
 * Shows each CommentItem of the inherited list as one item_comment row, filled by a
 * CommentTextViewHolder. Taps and long presses go to the base listener with the row's position.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.viewholder.CommentTextViewHolder;

/** Comments of a topic, or of a user, one row each. */
public class CommentAdapter extends BaseRecycleViewAdapter<CommentItem, CommentTextViewHolder> {
    private final Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommentTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        // viewType is the RecyclerView default of 0, since neither this class nor its base
        // overrides getItemViewType, so every holder gets the same type.
        return new CommentTextViewHolder(context, view, viewType);
    }

    @Override
    public void onBindViewHolder(CommentTextViewHolder holder, int position) {
        holder.update(datas.get(position));
        // Binding after update gives each reused holder listeners for its current position.
        bindItemListener(holder, position);
    }
}
