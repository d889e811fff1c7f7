/*
 * Shows each User of the inherited list as one fanslistitem row, filled by a ConnectFlowHolder
 * through update. Taps and long presses go to the base listener by position.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.viewholder.ConnectFlowHolder;

/** Users to add as friends, one row each. */
public class ConnectFlowAdapater extends BaseRecycleViewAdapter<User, ConnectFlowHolder> {
    private final Context context;

    public ConnectFlowAdapater(Context context) {
        this.context = context;
    }

    @Override
    public ConnectFlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context inflates the view, while the constructor's context goes to the
        // holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fanslistitem, parent, false);
        return new ConnectFlowHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ConnectFlowHolder holder, int position) {
        holder.update(datas.get(position));
        // Rebinding replaces the previous listeners, so a reused row reports its new position.
        bindItemListener(holder, position);
    }
}
