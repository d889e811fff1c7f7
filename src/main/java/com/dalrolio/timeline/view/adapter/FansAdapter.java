/*
 * Binds a list of User records to a RecyclerView, always through the layout_fans row and
 * FansViewHolder. The mode given to the constructor is kept in mtype and passed on to each holder.
 * Taps and long presses are forwarded, with the bound position, to the item listener held by the
 * base adapter.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.viewholder.FansViewHolder;

public class FansAdapter extends BaseRecycleViewAdapter<User, FansViewHolder> {


    private Context context;

    View view;
    public int mtype;

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four handled mtype values inflate the same layout; mtype differs only in what the
        // holder receives.
        if (mtype==1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans, parent, false);
        }else if(mtype==2){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans, parent, false);
        }else if(mtype==3){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans, parent, false);
        }else if(mtype==4){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans, parent, false);
        }


        return new FansViewHolder(context, view,mtype);
    }

    public FansAdapter(Context context,int type) {
        this.context = context;
        this.mtype=type;

    }


    @Override
    public void onBindViewHolder(FansViewHolder holder, final int position) {
        User user=datas.get(position);
        datas.get(position);
        holder.update(user);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(position);
                }

                // Returning false leaves the long press unconsumed, so Android also delivers a
                // click when the finger lifts, and onItemClick follows onItemLongClick.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }



}
