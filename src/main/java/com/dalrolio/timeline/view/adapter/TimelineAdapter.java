/*
 * Binds timeline posts to a RecyclerView, picking a text or image holder for each post.
 * getItemViewType maps the post's topic type to 1 or 2. onCreateViewHolder builds a TextViewHolder
 * or ImageViewHolder over the shared layout_timeline row, using the sort type given at
 * construction. onBindViewHolder calls the holder's update and wires item clicks and the comment
 * listener.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.OnCommentItemListener;
import com.dalrolio.timeline.view.viewholder.BaseTimelineViewHolder;
import com.dalrolio.timeline.view.viewholder.ImageViewHolder;
import com.dalrolio.timeline.view.viewholder.TextViewHolder;

public class TimelineAdapter extends BaseRecycleViewAdapter<TimelineItem, BaseTimelineViewHolder> {
    private Context context;

    private String mSortType;
    private OnCommentItemListener onCommentItemListener;

    @Override
    public BaseTimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_timeline, parent, false);
        // Type 2 gets the image holder; type 1 and every other value get the text holder.
        if(viewType==1){
            return new TextViewHolder(context, itemView,mSortType);
        }else if (viewType==2){
            return new ImageViewHolder(context, itemView,mSortType);
        }else{
            return new TextViewHolder(context, itemView,mSortType);
        }

    }

    public TimelineAdapter(Context context,String mSortType) {
        this.context = context;
        this.mSortType=mSortType;
    }

    @Override
    public void onBindViewHolder(BaseTimelineViewHolder holder, final int position) {
        final TimelineItem timelineItem = datas.get(position);
        // viewType is read from the holder, not from getItemViewType. Each branch calls the
        // subclass update when the cast matches and the base update otherwise.
        if(holder.viewType==2){
            if(holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).update(timelineItem, position);
            }else{
                holder.update(timelineItem, position);
            }
        }else{
            if(holder instanceof TextViewHolder) {
                ((TextViewHolder)holder).update(timelineItem,position);
            }else{
                holder.update(timelineItem, position);
            }
        }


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

                // Returning false leaves the long press unconsumed, so a click event also follows
                // when the finger lifts.
                return false;

            }
        });
        // The listener is set at every bind, so one given later through setOnCommentItemListener
        // reaches each row the next time it is bound.
        holder.setOnCommentItemListener(onCommentItemListener);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        TimelineItem timelineItem=datas.get(position);
        // Topic type 1 maps to 1 and type 2 to 2; anything else, such as 0 or 3, is treated as a
        // text post.
        if(1==timelineItem.getTopicType()){
            return 1;
        }else if(2==timelineItem.getTopicType()){
            return 2;
        }else{
            return 1;
        }

    }

    public void setOnCommentItemListener(OnCommentItemListener onCommentItemListener) {
        this.onCommentItemListener = onCommentItemListener;
    }
}
