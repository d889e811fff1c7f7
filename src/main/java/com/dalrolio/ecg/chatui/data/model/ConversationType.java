package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.model.ChatChannel;

/**
 * The chat UI's conversation types and the chat service's channel types they stand for:
 * 0 system (channels 10 country system, 8 alliance system), 1 country (0), 2 alliance (1),
 * 3 single (2), 4 group (3), 5 global (12), 6 local (13), 7 cross-server group (11), 8 battle
 * field (7), 9 knight team (14), 10 world championship team (15), 999 the custom list, and
 * 1000-1003 SA camp, sect force, battle and battle camp (the same numbers).
 */
public class ConversationType {
    private static final int[][] PAIRS = {{1, 0}, {2, 1}, {3, 2}, {4, 3}, {5, 12}, {6, 13}, {7, 11}, {8, 7},
            {9, 14}, {10, 15}, {1000, 1000}, {1001, 1001}, {1002, 1002}, {1003, 1003}};

    /** The conversation type of a channel type, or -1 when none stands for it. */
    public static int wrapConversationType(int channelType) {
        if (channelType == 10 || channelType == 8) {
            return 0;
        }
        for (int[] pair : PAIRS) {
            if (pair[1] == channelType) {
                return pair[0];
            }
        }
        return -1;
    }

    public static int wrapConversationType(ChatChannel channel) {
        return channel == null ? -1 : wrapConversationType(channel.channelType);
    }

    /** The channel type of a conversation type, or -1 when it has none. */
    public static int toChannelType(int conversationType) {
        for (int[] pair : PAIRS) {
            if (pair[0] == conversationType) {
                return pair[1];
            }
        }
        return -1;
    }

    /** As toChannelType(int); system conversations tell their channel by id. */
    public static int toChannelType(String conversationId, int conversationType) {
        if (conversationType == 0) {
            return "alliance_system_conversation_id".equals(conversationId) ? 8 : 10;
        }
        return toChannelType(conversationType);
    }
}
