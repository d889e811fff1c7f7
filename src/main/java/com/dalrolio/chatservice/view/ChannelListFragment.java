package com.dalrolio.chatservice.view;

/** The legacy channel list. */
public class ChannelListFragment {
    /** Set when a chat screen opens, so the list doesn't jump into a second channel. */
    public static volatile boolean preventSecondChannelId;
}
