/*
 * Builds one TextView chip per TopicTheme in a single row that scrolls sideways, and keeps the
 * chips in a list so that select can restyle them together. Each chip stores its unselected
 * background colour in its tag. A tap selects that chip and then reports its theme to the
 * listener, while clearSelect unselects every chip without reporting anything.
 */
package com.dalrolio.timeline.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.timeline.model.TopicTheme;

import java.util.ArrayList;
import java.util.List;

/** The themes a new topic may take, in a row; a tap selects one and tells the listener. */
public class TopicThemeSelector extends HorizontalScrollView {
    private final LinearLayout row;
    private final List<TextView> chips = new ArrayList<>();
    private OnThemeSelectListener listener;

    public TopicThemeSelector(Context context) {
        this(context, null);
    }

    public TopicThemeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setData(List<TopicTheme> themes) {
        // The row and the list are cleared together to keep them in step; a null list leaves the
        // selector empty.
        row.removeAllViews();
        chips.clear();
        if (themes == null) {
            return;
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final TopicTheme theme : themes) {
            final TextView chip = new TextView(getContext());
            chip.setText(theme.getText());
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            // Themes without their own colours fall back to dark grey text on a light grey
            // background.
            chip.setTextColor(theme.hasTextColor() ? theme.getTextColor() : Color.DKGRAY);
            // The tag holds the chip's own background so that select can restore it when another
            // chip is chosen.
            chip.setTag(theme.hasBackgroundColor() ? theme.getBackGroundColor() : Color.rgb(0xEE, 0xEE, 0xEE));
            chip.setBackgroundColor((Integer) chip.getTag());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, pad, 0);
            row.addView(chip, params);
            chips.add(chip);
            chip.setOnClickListener(v -> {
                select(chip);
                if (listener != null) {
                    listener.onSelect(theme);
                }
            });
        }
    }

    /**
     * Every chip is restyled on each call: only the selected one is bold with the light blue
     * background, and all others go back to normal weight and their tagged colour.
     */
    private void select(TextView selected) {
        for (TextView chip : chips) {
            chip.setSelected(chip == selected);
            chip.setTypeface(null, chip == selected ? Typeface.BOLD : Typeface.NORMAL);
            chip.setBackgroundColor(chip == selected ? Color.rgb(0xBB, 0xDE, 0xFB) : (Integer) chip.getTag());
        }
    }

    public void clearSelect() {
        // null matches no chip, so all chips end up unselected.
        select(null);
    }

    public void setThemeSelectListener(OnThemeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnThemeSelectListener {
        void onSelect(TopicTheme theme);
    }
}
