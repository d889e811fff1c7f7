package com.dalrolio.chatservice.emoj.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.model.EmojSubscribeManager;

/**
 * A sticker of the game: not typed but sent as a message of its own, "group|name" (post 303), and
 * shown, in the panel as in a received message, by its subscribed emoji's picture on the CDN.
 */
public class GameEmoji implements Emoji {
    private final String groupId;
    private final String name;

    public GameEmoji(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnicode() {
        return groupId + "|" + name;
    }

    @Override
    public int getResId() {
        return 0;
    }

    @Override
    public String getUrl() {
        return EmojSubscribeManager.getInstance().getEmojIcon(groupId, name).getBigIcon();
    }

    @Override
    public Type getType() {
        return Type.GAME;
    }

    /** No local picture: it loads from getUrl. */
    @Override
    public Drawable getDrawable(Context context) {
        return null;
    }

    @Override
    public boolean isSupportInput() {
        return false;
    }
}
