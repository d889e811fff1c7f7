package com.dalrolio.timeline.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.view.RecycleViewItemListener;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items, with a listener for taps on its rows. */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> datas = new ArrayList<>();
    protected RecycleViewItemListener itemListener;

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /** Tells the item listener of taps and long presses on the row at position. */
    protected void bindItemListener(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> itemListener != null && itemListener.onItemLongClick(position));
    }
}
