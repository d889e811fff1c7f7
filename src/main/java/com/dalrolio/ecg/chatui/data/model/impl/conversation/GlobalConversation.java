package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.model.ChatChannel;

/** The global chat room, under a fixed id, listed when the custom items enable it. */
public class GlobalConversation extends Conversation {
    public GlobalConversation(ChatChannel channel) {
        super(channel);
    }

    public static boolean hasConversation() {
        return CustomItemManager.getInstance().isGlobalEnable();
    }

    public static String getConversationId() {
        return "global_conversation_id";
    }

    @Override
    public String getId() {
        return getConversationId();
    }
}
