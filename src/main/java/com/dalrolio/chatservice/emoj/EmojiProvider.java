package com.dalrolio.chatservice.emoj;

import com.dalrolio.chatservice.emoj.model.EmojiGroup;

import java.util.List;

/** A source of emoji groups. */
public interface EmojiProvider {
    List<EmojiGroup> getEmojis();
}
