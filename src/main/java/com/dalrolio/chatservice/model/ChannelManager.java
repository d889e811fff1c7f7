package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import java.util.ArrayList;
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
    /** The country and alliance channels, as last looked up. */
    public ChatChannel countryChannel;
    public ChatChannel allianceChannel;
    private final Map<String, MsgItem> unHandleRedPackageMap = new ConcurrentHashMap<>();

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
        return countryChannel = user == null ? null : getChannel(ChatChannel.CHANNEL_TYPE_COUNTRY, String.valueOf(user.serverId));
    }

    public ChatChannel getAllianceChannel() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return allianceChannel = user == null ? null : getChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, user.allianceId);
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
    public List<ChatChannel> getAllMsgChannelById(String kind) {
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

    /** The country or alliance channel for those types, else the first channel of the type. */
    public ChatChannel getChannel(int channelType) {
        if (channelType == ChatChannel.CHANNEL_TYPE_COUNTRY || channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE) {
            return channelType == ChatChannel.CHANNEL_TYPE_COUNTRY ? getCountryChannel() : getAllianceChannel();
        }
        for (ChatChannel channel : channels.values()) {
            if (channel.channelType == channelType) {
                return channel;
            }
        }
        return null;
    }

    public ChatChannel getBattleFieldChannel() {
        return getChannel(7);
    }

    public ChatChannel getSaCampChannel() {
        return getChannel(1000, com.dalrolio.chatservice.net.WebSocketManager.getSaCampId());
    }

    public ChatChannel getSectForceChannel() {
        return getChannel(1001, com.dalrolio.chatservice.net.WebSocketManager.getSectForceId());
    }

    public ChatChannel getBattleChannel() {
        return getChannel(1002, com.dalrolio.chatservice.net.WebSocketManager.getBattleRoomId());
    }

    public ChatChannel getBattleCampChannel() {
        return getChannel(1003, com.dalrolio.chatservice.net.WebSocketManager.getBattleCampRoomId());
    }

    /** The private, group and cross-server group channels. */
    public List<ChatChannel> getAllMessageChannel() {
        List<ChatChannel> result = new ArrayList<>();
        for (ChatChannel channel : channels.values()) {
            if (channel.channelType == ChatChannel.CHANNEL_TYPE_USER || channel.channelType == ChatChannel.CHANNEL_TYPE_CHATROOM || channel.channelType == ChatChannel.CHANNEL_TYPE_CROSS_SERVICE_GROUP) {
                result.add(channel);
            }
        }
        return result;
    }

    public void deleteChannel(ChatChannel channel) {
        channels.values().remove(channel);
    }

    /** Red packages not yet opened, by id. */
    public Map<String, MsgItem> getUnHandleRedPackageMap() {
        return unHandleRedPackageMap;
    }

    /** Loads older messages of the channel from the database; returns whether any came. */
    public boolean loadMoreMsgFromDB(ChatChannel channel, int minSeqId, int maxSeqId, int minCreateTime, boolean notify) {
        return channel != null && channel.loadMoreMsg() > 0;
    }
}
