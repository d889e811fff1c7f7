/*
 * Builds the title bar in code: a coloured strip with a square icon at the start, a centred title,
 * and a square icon at the end. Both icons stay hidden until an image is set, so a screen shows
 * only the sides it uses. Click listeners are set separately from images.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A screen's title bar: an icon on each side and the title in the middle. */
public class MyTitleBar extends FrameLayout {
    private final ImageView left;
    private final ImageView right;
    private final TextView title;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        // 48dp in pixels, truncated. At density 2.75 that is 132px, with padding 33px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // A quarter of the square on each side leaves the icon half the square's size.
        int pad = size / 4;
        left = new ImageView(context);
        left.setPadding(pad, pad, pad, pad);
        // GONE until setLeftImageResource, so an unused side takes no space and gets no clicks.
        left.setVisibility(GONE);
        addView(left, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Centred over the whole bar, not between the icons, so the title stays in the middle
        // whichever icons show.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        right = new ImageView(context);
        right.setPadding(pad, pad, pad, pad);
        right.setVisibility(GONE);
        addView(right, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        // Keeps the bar one icon square tall even when both icons are hidden.
        setMinimumHeight(size);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftImageResource(int resId) {
        left.setImageResource(resId);
        // Setting an image is what shows the icon; a click listener alone leaves it hidden.
        left.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        right.setImageResource(resId);
        right.setVisibility(VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
