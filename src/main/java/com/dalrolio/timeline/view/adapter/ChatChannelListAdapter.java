/*
 * Shows each ChannelInfo of the inherited list as one row. onCreateViewHolder inflates the row and
 * wraps it in a ChatChannelViewHolder, and onBindViewHolder fills it and wires taps to the base
 * listener by position.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.ChannelInfo;
import com.dalrolio.timeline.view.viewholder.ChatChannelViewHolder;

/** The current user's private-chat channels, one row each. */
public class ChatChannelListAdapter extends BaseRecycleViewAdapter<ChannelInfo, ChatChannelViewHolder> {
    private final Context context;

    public ChatChannelListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chatchannel, parent, false);
        return new ChatChannelViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ChatChannelViewHolder holder, int position) {
        holder.update(datas.get(position));
        // Rebinding a recycled holder replaces its listeners, so a tap reports the position the
        // holder was last bound to.
        bindItemListener(holder, position);
    }
}
