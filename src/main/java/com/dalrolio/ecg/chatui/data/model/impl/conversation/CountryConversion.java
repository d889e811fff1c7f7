/*
 * BaseConversation.wrap creates this for channel type 0, the country channel; it adds nothing to
 * Conversation.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** The country conversation. */
public class CountryConversion extends Conversation {
    public CountryConversion(ChatChannel channel, boolean hasMore, boolean hasAt) {
        super(channel, hasMore, hasAt);
    }
}
