/*
 * Holds one row of the current user's private-chat list: the last message text and its time, the
 * unread count, and the other user's profile once a caller attaches it.
 */
package com.dalrolio.timeline.model;

/** A private-chat channel of the current user; its id is the other user's uid. */
public class ChannelInfo {
    private String channelId;
    private String lastMessage;
    private long lastUpdateTime;
    private int unreadCount;
    /**
     * Filled only through setChannelUser, the one setter besides setChannelId; until a caller sets
     * it, getChannelUser returns null.
     */
    private transient User channelUser;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public User getChannelUser() {
        return channelUser;
    }

    public void setChannelUser(User channelUser) {
        this.channelUser = channelUser;
    }
}
