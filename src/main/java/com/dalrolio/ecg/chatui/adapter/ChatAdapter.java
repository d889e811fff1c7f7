/*
 * Binds a conversation's messages to rows, choosing each row's layout from the message's item
 * type. convert then passes the message to whichever item view the layout inflated. A choice mode
 * and a set of chosen messages let the rows tick messages. The static helpers take any
 * BaseQuickAdapter, so item views can ask about choice state without knowing which adapter holds
 * them; for other adapters they answer false or do nothing.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MemberAttributeItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;

import java.util.HashSet;
import java.util.Set;

/**
 * The messages of a conversation, one row layout per message kind and side. In choice mode
 * (choosing messages to report) a row's check box records it as chosen.
 */
public class ChatAdapter extends BaseQuickAdapter<IMessageView, BaseViewHolder> {
    /**
     * When on, rows show check boxes; setChoiceMode resets the chosen set whenever the mode
     * changes.
     */
    private boolean choiceMode;
    /**
     * Chosen messages, matched by the messages' own equality, so a message counts once however
     * often it is toggled.
     */
    private final Set<IMessageView> checked = new HashSet<>();

    public ChatAdapter() {
        super(null);
    }

    public static boolean isChoiceMode(BaseQuickAdapter adapter) {
        return adapter instanceof ChatAdapter && ((ChatAdapter) adapter).choiceMode;
    }

    public static boolean isItemChecked(BaseQuickAdapter adapter, BaseViewHolder holder) {
        // The holder's layout position is the index of its message in the adapter's data.
        return adapter instanceof ChatAdapter && ((ChatAdapter) adapter).checked.contains(adapter.getItem(holder.getLayoutPosition()));
    }

    /** Toggles whether the holder's message is chosen. */
    public static void setItemChecked(BaseQuickAdapter adapter, BaseViewHolder holder) {
        if (adapter instanceof ChatAdapter) {
            IMessageView item = ((ChatAdapter) adapter).getItem(holder.getLayoutPosition());
            Set<IMessageView> checked = ((ChatAdapter) adapter).checked;
            // remove returns false when the message was not chosen, so that case adds it: one call
            // per tap flips the state.
            if (!checked.remove(item)) {
                checked.add(item);
            }
        }
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
        // Any change of mode drops all earlier choices, and the full redraw shows or hides every
        // row's check box.
        checked.clear();
        notifyDataSetChanged();
    }

    public Set<IMessageView> getCheckedItems() {
        // The live set itself is returned, so changes to it change what the rows show as ticked.
        return checked;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A message's item type doubles as the view type, so rows of one kind are recycled only
        // for messages of that kind.
        return getItem(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row the RecyclerView's layout
        // parameters.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutOf(viewType), parent, false));
    }

    private static int layoutOf(int viewType) {
        switch (viewType) {
            case MessageItem.TEXT_SEND_TYPE:
                return R.layout.ecg_chatui_chat_message_text_send;
            case MessageItem.IMAGE_RECEIVE_TYPE:
                return R.layout.ecg_chatui_chat_message_image_receive;
            case MessageItem.IMAGE_SEND_TYPE:
                return R.layout.ecg_chatui_chat_message_image_send;
            case MessageItem.RED_PACKAGE_RECEIVE_TYPE:
                return R.layout.ecg_chatui_chat_message_red_package_receive;
            case MessageItem.RED_PACKAGE_SEND_TYPE:
                return R.layout.ecg_chatui_chat_message_red_package_send;
            case MessageItem.TIP_TYPE:
                return R.layout.ecg_chatui_chat_message_tip;
            case MessageItem.MEMBER_ATTRIBUTE:
                return R.layout.ecg_chatui_chat_message_member_attribute;
            case MessageItem.VOICE_RECEIVE_TYPE:
                return R.layout.ecg_chatui_chat_message_voice_receive;
            case MessageItem.VOICE_SEND_TYPE:
                return R.layout.ecg_chatui_chat_message_voice_send;
            case MessageItem.BUILD_UP_RECEIVE_TYPE:
                return R.layout.ecg_chatui_chat_message_build_up_receive;
            case MessageItem.BUILD_UP_SEND_TYPE:
                return R.layout.ecg_chatui_chat_message_build_up_send;
            case MessageItem.LORD_SHOWDOWN_TYPE:
                return R.layout.ecg_chatui_chat_message_lord_showdown;
            default:
                // Any type not listed, including text received, falls back to the received-text
                // layout.
                return R.layout.ecg_chatui_chat_message_text_receive;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        // The root view of the inflated layout decides how the row is bound. Only MessageItemView
        // gets the adapter and holder, which it needs for choice mode. A row of any other class is
        // left unbound.
        if (helper.itemView instanceof MessageItemView) {
            ((MessageItemView) helper.itemView).setMessage(this, helper, item);
        } else if (helper.itemView instanceof MessageTipItemView) {
            ((MessageTipItemView) helper.itemView).setMessage(item);
        } else if (helper.itemView instanceof MemberAttributeItemView) {
            ((MemberAttributeItemView) helper.itemView).setMessage(item);
        }
    }
}
