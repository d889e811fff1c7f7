package com.dalrolio.chatservice.model.db;

/** Where a channel's messages are stored: the channel's type and id. */
public class ChatTable {
    public final int channelType;
    public final String channelID;

    public ChatTable(int channelType, String channelID) {
        this.channelType = channelType;
        this.channelID = channelID;
    }
}
