package com.dalrolio.chatservice.emoj;

import android.content.Context;
import android.text.Spannable;

/** Draws the emojis of a text as images; what it can't draw goes to the fallback. */
public interface EmojiReplacer {
    void replaceWithImages(Context context, Spannable text, float scale, float textSize, EmojiReplacer fallback);
}
