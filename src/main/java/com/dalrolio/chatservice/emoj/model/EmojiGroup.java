package com.dalrolio.chatservice.emoj.model;

import java.util.List;

/** A tab of emojis; the group itself is an emoji, its tab's picture. */
public interface EmojiGroup extends Emoji {
    List<? extends Emoji> getEmojis();

    int getPrice();

    boolean isExpired();

    boolean isSubed();

    int getColumnCount();
}
