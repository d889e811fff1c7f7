/*
 * Checks the mapping between channel types and conversation types in both directions, including
 * its one-way cases, and which message kind each post value gives.
 */
package com.dalrolio.ecg.chatui.data.model;

import static org.junit.Assert.assertEquals;

import com.dalrolio.chatservice.model.MsgItem;

import org.junit.Test;

public class ConversationTypeTest {
    @Test
    public void channelAndConversationTypesMapBothWays() {
        // Each pair is a channel type followed by a conversation type, and every pair must
        // round-trip.
        int[][] pairs = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {11, 7}, {7, 8}, {14, 9}, {15, 10}, {12, 5}, {13, 6}, {1002, 1002}};
        for (int[] pair : pairs) {
            assertEquals(pair[1], ConversationType.wrapConversationType(pair[0]));
            assertEquals(pair[0], ConversationType.toChannelType(pair[1]));
        }
        // Channel types 10 and 8 have no pair of their own. As channels they map to conversation
        // 0, and going back they come from their system conversation ids; channel 6 maps to -1.
        assertEquals(0, ConversationType.wrapConversationType(10));
        assertEquals(0, ConversationType.wrapConversationType(8));
        assertEquals(8, ConversationType.toChannelType("alliance_system_conversation_id", 0));
        assertEquals(10, ConversationType.toChannelType("country_system_conversation_id", 0));
        assertEquals(-1, ConversationType.wrapConversationType(6));
    }

    @Test
    public void aMessagesPostDecidesItsKind() {
        // Each entry is a post value and the message kind expected for it; posts 9 and 41 share a
        // kind, and post 39 gives kind 0 as post 0 does.
        int[][] posts = {{0, 0}, {303, 1}, {100, 2}, {12, 3}, {106, 4}, {15, 5}, {9, 6}, {41, 6}, {501, 7}, {39, 0}};
        for (int[] post : posts) {
            MsgItem item = new MsgItem();
            item.post = post[0];
            assertEquals("post " + post[0], post[1], MessageType.wrapMessageType(item));
        }
    }
}
