package com.dalrolio.chatservice.emoj.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One emoji: its text in a message, and the picture that shows it. */
public interface Emoji {
    enum Type {
        CHAT,
        /** The game's stickers, each sent as a message of its own. */
        GAME
    }

    String getGroupId();

    String getId();

    String getName();

    String getUnicode();

    int getResId();

    String getUrl();

    Type getType();

    Drawable getDrawable(Context context);

    /** An emoji that supports input is typed into the text; any other is sent as a message. */
    boolean isSupportInput();
}
