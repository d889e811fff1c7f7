/*
 * Turns each emoji found in a spannable text into an image span, in place, sized from the text
 * size. The fallback is never called, so an emoji whose getDrawable returns null, such as a
 * GameEmoji, stays as plain text.
 */
package com.dalrolio.chatservice.emoj.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.EmojiReplacer;
import com.dalrolio.chatservice.emoj.model.EmojiRange;

/** Puts each emoji that has a drawable as an image span sized to the text; others stay text. */
public class ChatEmojiReplacerImpl implements EmojiReplacer {
    @Override
    public void replaceWithImages(Context context, Spannable text, float scale, float textSize, EmojiReplacer fallback) {
        for (EmojiRange range : EmojiManager.getInstance().findAllEmojis(text)) {
            Drawable drawable = range.emoji.getDrawable(context);
            if (drawable == null) {
                continue;
            }
            // This is the square side in pixels: textSize 36 at scale 1.5 gives 54, and the cast
            // drops fractions, so 33 × 1.5 = 49.5 gives 49.
            int size = (int) (textSize * scale);
            drawable.setBounds(0, 0, size, size);
            // Exclusive at both ends, so text typed right before or after the emoji does not
            // become part of the image.
            text.setSpan(new ImageSpan(drawable), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
