/*
 * Binds a conversation's messages to a RecyclerView, with a sent or received bubble for each
 * message. getItemViewType picks the type from the message's direction and kind, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder passes the message and the
 * other user to ChatMsgViewHolder and forwards taps and long presses to the item listener held by
 * the base adapter.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.MsgInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.view.viewholder.ChatMsgViewHolder;

public class ChatMsgListAdapter extends BaseRecycleViewAdapter<MsgInfo, ChatMsgViewHolder> {

    public static final int VIEW_TYPE_INVALIDE = 0;
    public static final int VIEW_TYPE_SEND = 1;
    public static final int VIEW_TYPE_RECEIVE = 2;

    private User oppositeUser;
    private Context context;

    @Override
    public ChatMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_SEND:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_send, parent, false);
                break;
            case VIEW_TYPE_RECEIVE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_receive, parent, false);
                break;
            // Invalid and unknown types fall back to the received layout, so every message still
            // gets a row.
            case VIEW_TYPE_INVALIDE:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_receive, parent, false);
                break;
        }
        return new ChatMsgViewHolder(context, itemView);
    }

    public ChatMsgListAdapter(Context context, User oppositeUser) {
        this.context = context;
        this.oppositeUser = oppositeUser;
    }


    @Override
    public void onBindViewHolder(ChatMsgViewHolder holder, final int position) {
        // itemListener is read at click time, so a listener set after binding still gets events,
        // with the position captured at this bind.
        final MsgInfo msgInfo = datas.get(position);
        holder.update(msgInfo, oppositeUser);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(position);
                }

                // Returning true consumes the long press, so the click listener does not also
                // fire when the finger lifts.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 messages get a send or receive type; others stay VIEW_TYPE_INVALIDE. For
        // example, a sent message of type 1 yields VIEW_TYPE_SEND, while a sent message of type 2
        // is drawn with the received layout.
        int viewType = VIEW_TYPE_INVALIDE;
        MsgInfo msgInfo = datas.get(position);
        if (msgInfo.isSend()) {
            if (msgInfo.getType() == 1) {
                viewType = VIEW_TYPE_SEND;
            }
        } else {
            if (msgInfo.getType() == 1) {
                viewType = VIEW_TYPE_RECEIVE;
            }
        }
        return viewType;
    }

    public void setOppositeUser(User oppositeUser) {
        // No redraw is requested here, so rows already on screen keep the old user until they are
        // bound again.
        this.oppositeUser = oppositeUser;
    }
}
