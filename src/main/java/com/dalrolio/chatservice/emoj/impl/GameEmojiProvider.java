package com.dalrolio.chatservice.emoj.impl;

import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The emojis every chat has: a group of unicode faces, each shown by its drawable chat_emoji_N. */
public class GameEmojiProvider implements EmojiProvider {
    private static final String[] FACES = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E", "\u2764"};
    private final List<EmojiGroup> groups;

    public GameEmojiProvider() {
        List<Emoji> faces = new ArrayList<>();
        for (int i = 0; i < FACES.length; i++) {
            faces.add(new Emoji(FACES[i], "chat_emoji_" + i));
        }
        groups = Collections.singletonList(new EmojiGroup("default", Emoji.Type.CHAT, faces));
    }

    @Override
    public List<EmojiGroup> getEmojis() {
        return groups;
    }

    /** Groups offered but not subscribed to: none are sold here. */
    public List<EmojiGroup> getUnsubedEmojis() {
        return Collections.emptyList();
    }
}
