/*
 * Wraps the alliance system channel (type 8) that BaseConversation.wrap hands it.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** The alliance's system messages: read only, under a fixed id. */
public class AllianceSystemConversation extends BaseConversation {
    public AllianceSystemConversation(ChatChannel channel, boolean hasMore) {
        super(channel, hasMore, false);
    }

    @Override
    public String getId() {
        // ConversationType.toChannelType(String, int) compares against this id to map a type-0
        // conversation back to channel 8, so both must match.
        return "alliance_system_conversation_id";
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
