package com.dalrolio.chatservice.emoj.model;

/** The emojis used last; none are kept here (EmojiManager.isSupportRecentEmoji is false). */
public class RecentEmoji {
}
