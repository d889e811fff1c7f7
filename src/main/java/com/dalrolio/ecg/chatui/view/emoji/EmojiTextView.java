/*
 * Replaces emoji codes with pictures on every setText, scaled to the current text size, so any
 * text put in the view shows images.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrolio.chatservice.emoj.EmojiManager;

/** A text view that shows the emoji of its text as pictures. */
public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text and the layout editor's preview pass through unchanged.
        if (text != null && !isInEditMode()) {
            SpannableString spannable = new SpannableString(text);
            // The size is read at set time, so text set before a size change keeps the older image
            // size.
            EmojiManager.getInstance().replaceWithImages(getContext(), spannable, 1f, getTextSize());
            text = spannable;
        }
        super.setText(text, type);
    }
}
