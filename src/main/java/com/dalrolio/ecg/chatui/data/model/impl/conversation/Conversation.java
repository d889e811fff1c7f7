package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** A conversation over a message channel: a single chat, a group or a room. */
public class Conversation extends BaseConversation {
    public Conversation(ChatChannel channel) {
        this(channel, false, false);
    }

    public Conversation(ChatChannel channel, boolean hasMore, boolean hasAt) {
        super(channel, hasMore, hasAt);
    }
}
