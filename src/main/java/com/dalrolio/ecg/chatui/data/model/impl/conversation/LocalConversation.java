package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.model.ChatChannel;

/** The local chat room, under a fixed id, listed when the custom items enable it. */
public class LocalConversation extends Conversation {
    public LocalConversation(ChatChannel channel) {
        super(channel);
    }

    public static boolean hasConversation() {
        return CustomItemManager.getInstance().isLocalEnable();
    }

    public static String getConversationId() {
        return "local_conversation_id";
    }

    @Override
    public String getId() {
        return getConversationId();
    }
}
