/*
 * BaseConversation.wrap creates this for channel type 7, the battle field channel; it adds nothing
 * to Conversation.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.model.ChatChannel;

/** The battle-field conversation. */
public class BattleConversion extends Conversation {
    public BattleConversion(ChatChannel channel, boolean hasMore, boolean hasAt) {
        super(channel, hasMore, hasAt);
    }
}
