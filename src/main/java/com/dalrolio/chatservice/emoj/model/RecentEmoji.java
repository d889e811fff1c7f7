package com.dalrolio.chatservice.emoj.model;

import java.util.ArrayList;
import java.util.List;

/** The emojis used last, newest first. */
public class RecentEmoji {
    private static final int MAX = 24;
    private final List<Emoji> emojis = new ArrayList<>();

    public synchronized void add(Emoji emoji) {
        emojis.remove(emoji);
        emojis.add(0, emoji);
        if (emojis.size() > MAX) {
            emojis.remove(MAX);
        }
    }

    public synchronized List<Emoji> getEmojis() {
        return new ArrayList<>(emojis);
    }
}
