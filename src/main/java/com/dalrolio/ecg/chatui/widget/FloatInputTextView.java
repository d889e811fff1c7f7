/*
 * Adds nothing to AppCompatEditText. Its three constructors pass straight through, so the view can
 * be built in code or inflated from a layout, with or without a style attribute.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The float panel's one-line input. */
public class FloatInputTextView extends AppCompatEditText {
    public FloatInputTextView(Context context) {
        super(context);
    }

    public FloatInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatInputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
