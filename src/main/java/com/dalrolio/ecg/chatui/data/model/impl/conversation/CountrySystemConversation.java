/*
 * Wraps the country system channel (type 10) that BaseConversation.wrap hands it.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** The country's system messages: read only, under a fixed id. */
public class CountrySystemConversation extends BaseConversation {
    public CountrySystemConversation(ChatChannel channel, boolean hasMore) {
        super(channel, hasMore, false);
    }

    @Override
    public String getId() {
        // ConversationType.toChannelType(String, int) maps every type-0 id except the alliance one
        // to channel 10, so this id works by not matching that one.
        return "country_system_conversation_id";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }
}
