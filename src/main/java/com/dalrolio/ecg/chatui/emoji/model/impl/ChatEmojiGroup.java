/*
 * A group of emojis that is itself a ChatEmoji, so it carries the group's own id, name and icon,
 * with members read by Gson from expressArray. It always reports itself as free, unexpired and
 * subscribed.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiGroup extends ChatEmoji implements EmojiGroup {
    @SerializedName("expressArray")
    protected ArrayList<ChatEmoji> emojis;
    protected int columnCount;

    @Override
    public List<ChatEmoji> getEmojis() {
        // When no list was set, each call returns a new empty list, so anything added to it is not
        // kept by the group.
        return emojis == null ? new ArrayList<>() : emojis;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isSubed() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    public void setEmojis(ArrayList<ChatEmoji> emojis) {
        this.emojis = emojis;
    }
}
