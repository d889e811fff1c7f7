/*
 * Keeps the blocked conversations in a process-wide concurrent set, so the state is lost when the
 * process ends.
 */
package com.dalrolio.chatservice.chatui.helper;

import com.dalrolio.chatservice.model.ChatChannel;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Conversations the player has blocked. */
public class BlockHelper {
    private static final Set<String> sBlocked = ConcurrentHashMap.newKeySet();

    public static boolean isBlock(ChatChannel channel) {
        // The key joins type and id, so type 2 with id "abc" gives "2:abc"; the same id under
        // another type is a separate entry.
        return channel != null && sBlocked.contains(channel.channelType + ":" + channel.channelID);
    }

    public static void setBlock(ChatChannel channel, boolean block) {
        if (channel == null) {
            return;
        }
        if (block) {
            sBlocked.add(channel.channelType + ":" + channel.channelID);
        } else {
            sBlocked.remove(channel.channelType + ":" + channel.channelID);
        }
    }
}
