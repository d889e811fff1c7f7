package com.dalrolio.ecg.chatui.data.utils;

import com.dalrolio.chatservice.model.ChatChannel;

/** Ids of conversations, groups and channels, and the kind of a channel. */
public class WrapUtils {
    public static String wrapConversationId(ChatChannel channel) {
        return channel == null ? null : channel.channelID;
    }

    /** A single chat's conversation id is the other player's uid. */
    public static String wrapConversationId(String uid) {
        return uid;
    }

    public static String wrapGroupId(String channelId) {
        return channelId;
    }

    public static String wrapChannelId(String groupId) {
        return groupId;
    }

    public static boolean isSingleChat(ChatChannel channel) {
        return channel != null && channel.channelType == ChatChannel.CHANNEL_TYPE_USER;
    }

    public static boolean isGroupChat(ChatChannel channel) {
        return channel != null && (channel.channelType == ChatChannel.CHANNEL_TYPE_CHATROOM || channel.channelType == 11);
    }
}
