/*
 * Reads icons, text, colours, text size and icon padding from the AlphaTabView styleable
 * attributes, then shows the icon above the text. setSelected is overridden so that every change
 * of selection, including the call at the end of the constructor, switches both the text colour
 * and the icon.
 */
package com.dalrolio.timeline.widget.alphatabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrolio.timeline.R;

/** One tab of an AlphaTabsIndicator: an icon over a text, each with a normal and a selected look. */
public class AlphaTabView extends AppCompatTextView {
    private Drawable iconNormal, iconSelected;
    /**
     * Default text colours, used when the layout sets no colour attribute.
     */
    private int colorNormal = 0xFF999999, colorSelected = 0xFF46C01B;

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaTabView);
        iconNormal = a.getDrawable(R.styleable.AlphaTabView_tabIconNormal);
        iconSelected = a.getDrawable(R.styleable.AlphaTabView_tabIconSelected);
        String text = a.getString(R.styleable.AlphaTabView_tabText);
        colorNormal = a.getColor(R.styleable.AlphaTabView_textColorNormal, colorNormal);
        colorSelected = a.getColor(R.styleable.AlphaTabView_textColorSelected, colorSelected);
        // 0 marks a missing size, so the text size is changed only when the attribute is present.
        float textSize = a.getDimension(R.styleable.AlphaTabView_tabTextSize, 0);
        int padding = a.getDimensionPixelSize(R.styleable.AlphaTabView_paddingTexwithIcon, 0);
        a.recycle();
        if (text != null) setText(text);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setCompoundDrawablePadding(padding);
        setGravity(Gravity.CENTER);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only when both colours are 0 does a change of selection leave the colour and the icon as
        // they are.
        if (colorNormal == 0 && colorSelected == 0) return;
        setTextColor(selected ? colorSelected : colorNormal);
        // Without a selected icon, the normal icon also stays when the tab is selected.
        Drawable icon = selected && iconSelected != null ? iconSelected : iconNormal;
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
}
