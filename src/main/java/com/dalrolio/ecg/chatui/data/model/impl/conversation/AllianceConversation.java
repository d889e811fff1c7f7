/*
 * BaseConversation.wrap creates this for channel type 1, the alliance channel; it adds no
 * behaviour to Conversation.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** The alliance conversation. */
public class AllianceConversation extends Conversation {
    public AllianceConversation(ChatChannel channel, boolean hasMore, boolean hasAt) {
        super(channel, hasMore, hasAt);
    }
}
