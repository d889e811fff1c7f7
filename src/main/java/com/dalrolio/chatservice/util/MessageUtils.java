package com.dalrolio.chatservice.util;

import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.net.WebSocketManager;

/** Message helpers shared by the senders. */
public class MessageUtils {
    /** The websocket message type of a post: the post itself (0 is plain text). */
    public static int getMessageType(int post) {
        return post;
    }

    /** The websocket room of a channel: the country or alliance room, a knight team's (14) room, else the channel's own id. */
    public static String getMessageRoomId(ChatChannel channel) {
        if (channel == null) {
            return "";
        }
        return channel.channelType <= 1 ? WebSocketManager.getRoomId(channel.channelType)
                : channel.channelType == 14 ? KnightTeamHelper.getKnightTeamRoomId(channel.channelID) : channel.channelID;
    }

    /** Channels whose messages may @-mention players: country, alliance, groups and rooms. */
    public static boolean isSupportAtMessage(int channelType) {
        return channelType == 0 || channelType == 1 || channelType == 3 || channelType == 7 || channelType == 11 || channelType >= 1000;
    }
}
