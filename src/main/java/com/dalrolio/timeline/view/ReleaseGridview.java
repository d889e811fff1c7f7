/*
 * A GridView that measures to the full height of its rows, so every row is laid out when it sits
 * inside a scrolling parent.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ReleaseGridview extends GridView {
    public ReleaseGridview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ReleaseGridview(Context context) {
        super(context);

    }

    public ReleaseGridview(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // expand to full height so the grid is not scrollable on its own
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, so AT_MOST with it
        // lets the grid take all the height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
