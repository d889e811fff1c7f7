/*
 * Binds conversation rows and fixed entries to one row layout. convert sets every field on every
 * bind, because recycled rows still hold the previous conversation's text. The title comes from
 * getTitle, which picks a name by conversation class, then type, then channel. Taps on the row
 * content and on the delete button reach the adapter's child-click listener.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.GlobalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.LocalConversation;
import com.dalrolio.ecg.chatui.data.model.impl.group.GlobalGroup;
import com.dalrolio.ecg.chatui.data.model.impl.group.LocalGroup;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.FixedItem;

/** Conversation rows: title, last message, its time and the unread count; fixed rows show their title. */
public class ConversationAdapter extends BaseQuickAdapter<IConversationView, BaseViewHolder> {
    public ConversationAdapter() {
        super(R.layout.ecg_chatui_conversation_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IConversationView item) {
        // Both ids report to the adapter's child-click listener, which tells a row tap from a
        // delete tap.
        helper.addOnClickListener(R.id.ecg_chatui_conversation_item_content);
        helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item_delete);
        IConversation conversation = item.getConversation();
        TextView last = helper.getView(R.id.ecg_chatui_conversation_item_message);
        TextView time = helper.getView(R.id.ecg_chatui_conversation_item_time);
        TextView unread = helper.getView(R.id.ecg_chatui_conversation_item_unread);
        helper.getView(R.id.ecg_chatui_fragment_messages_item_delete).setVisibility(item.deleteEnable() ? View.VISIBLE : View.GONE);
        // Rows without a conversation reset the message, time and unread fields to empty before
        // returning, because they would otherwise keep a recycled row's values. Only a FixedItem
        // has a title.
        if (conversation == null) {
            helper.setText(R.id.ecg_chatui_conversation_item_title, item instanceof FixedItem ? ((FixedItem) item).getTitle() : "");
            last.setText("");
            time.setText("");
            unread.setVisibility(View.GONE);
            return;
        }
        helper.setText(R.id.ecg_chatui_conversation_item_title, getTitle(conversation));
        IMessage message = conversation.getLastMessage();
        last.setText(message == null || message.getContent() == null ? "" : message.getContent());
        // Message times are in seconds and TimeUtils takes milliseconds; for example 60 becomes
        // 60000.
        time.setText(message == null ? "" : TimeUtils.getTimeToShow(message.getTime() * 1000L));
        int count = conversation.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The count is written even when zero, while the view stays hidden.
        unread.setText(String.valueOf(count));
    }

    /** A channel's name; the system, world and nearby conversations are named as their groups and tabs are. */
    private static String getTitle(IConversation conversation) {
        // The class checks come before the type check, so global and local conversations are named
        // from their groups whatever their type. Type 0, or a conversation not backed by a
        // ChatChannel, gets a fixed language key. Only the remaining channel conversations use the
        // channel name.
        Object channel = conversation.getConversation();
        if (conversation instanceof GlobalConversation) {
            return new GlobalGroup().getName();
        } else if (conversation instanceof LocalConversation) {
            return new LocalGroup().getName();
        } else if (conversation.getType() == 0 || !(channel instanceof ChatChannel)) {
            return LanguageManager.getLangKey(conversation instanceof AllianceSystemConversation ? "115000" : "105300");
        }
        ((ChatChannel) channel).refreshRenderData();
        String name = ((ChatChannel) channel).nameText;
        // An empty or null nameText falls back to the channel id.
        return name == null || name.isEmpty() ? ((ChatChannel) channel).channelID : name;
    }
}
