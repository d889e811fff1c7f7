/*
 * Reserves space below each row in getItemOffsets, then paints a grey bar into that space in
 * onDraw. Both ask hasDivider, so the gap and the line always agree.
 */
package com.dalrolio.timeline.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A line of the given height under each row; under the last one too if asked. */
public class DivItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final boolean lastDivider;
    private final Paint paint = new Paint();

    public DivItemDecoration(int height, boolean lastDivider) {
        this.height = height;
        this.lastDivider = lastDivider;
        // Light grey, 0xDDDDDD.
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items and lastDivider false, positions 0 to 3 get a line and 4 does not; with no
        // adapter every row gets one.
        return lastDivider || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is used, so rows are pushed apart by exactly the line's height.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Spans the list's inner width between its paddings, from the row's bottom down
                // into the reserved gap.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }
}
