package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channels the player has, by type and id. The country channel's id is the player's server,
 * the alliance channel's the alliance; a private channel's id is the other player's uid, with
 * "@mod" for a talk with a moderator. System messages have a channel of their own ("_sys").
 */
public class ChannelManager {
    public static final String MOD_SUFFIX = "@mod";
    public static final String SYS_SUFFIX = "_sys";
    private final Map<String, ChatChannel> channels = new ConcurrentHashMap<>();

    private static class Instance {
        static final ChannelManager instance = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return Instance.instance;
    }

    /** The channel of this type and id, made when first asked for; null without an id. */
    public ChatChannel getChannel(int channelType, String channelID) {
        if (TextUtils.isEmpty(channelID)) {
            return null;
        }
        String key = channelType + ":" + channelID;
        ChatChannel channel = channels.get(key);
        if (channel == null) {
            channel = new ChatChannel(channelType, channelID);
            ChatChannel old = ((ConcurrentHashMap<String, ChatChannel>) channels).putIfAbsent(key, channel);
            if (old != null) {
                channel = old;
            }
        }
        return channel;
    }

    public ChatChannel getCountryChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : getChannel(ChatChannel.CHANNEL_TYPE_COUNTRY, String.valueOf(user.serverId));
    }

    public ChatChannel getAllianceChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : getChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, user.allianceId);
    }

    public ChatChannel getCountrySysChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : getChannel(ChatChannel.CHANNEL_TYPE_COUNTRY, user.serverId + SYS_SUFFIX);
    }

    public ChatChannel getAllianceSysChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null || TextUtils.isEmpty(user.allianceId) ? null
                : getChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, user.allianceId + SYS_SUFFIX);
    }

    /** The private channels: "mod" those with moderators, "message" the others. */
    public Collection<ChatChannel> getAllMsgChannelById(String kind) {
        List<ChatChannel> result = new ArrayList<>();
        for (ChatChannel channel : channels.values()) {
            if (channel.channelType == ChatChannel.CHANNEL_TYPE_USER
                    && channel.channelID.endsWith(MOD_SUFFIX) == "mod".equals(kind)) {
                result.add(channel);
            }
        }
        return result;
    }

    public String getActualUidFromChannelId(String channelID) {
        if (channelID == null) {
            return "";
        }
        return channelID.endsWith(MOD_SUFFIX) ? channelID.substring(0, channelID.length() - MOD_SUFFIX.length()) : channelID;
    }

    public Collection<ChatChannel> getAllChannels() {
        return new ArrayList<>(channels.values());
    }
}
