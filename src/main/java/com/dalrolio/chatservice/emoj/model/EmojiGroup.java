package com.dalrolio.chatservice.emoj.model;

import java.util.List;

/** A tab of emojis. */
public class EmojiGroup {
    private final String id;
    private final Emoji.Type type;
    private final List<Emoji> emojis;

    public EmojiGroup(String id, Emoji.Type type, List<Emoji> emojis) {
        this.id = id;
        this.type = type;
        this.emojis = emojis;
    }

    public String getId() {
        return id;
    }

    public Emoji.Type getType() {
        return type;
    }

    public List<Emoji> getEmojis() {
        return emojis;
    }
}
