package com.dalrolio.chatservice.emoj.impl;

import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.emoj.model.GameEmojiGroup;

import java.util.Collections;
import java.util.List;

/** The game's stickers: group 100, each sent as its own message "100|name". */
public class GameEmojiProvider implements EmojiProvider {
    private final List<EmojiGroup> groups = Collections.singletonList(
            new GameEmojiGroup("100", "smile", "laugh", "cry", "angry"));

    @Override
    public List<EmojiGroup> getEmojis() {
        return groups;
    }

    /** Groups offered but not subscribed to: none are sold here. */
    public List<EmojiGroup> getUnsubedEmojis() {
        return Collections.emptyList();
    }
}
