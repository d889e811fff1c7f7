/*
 * Works in two steps: getItemOffsets reserves one pixel after each row, and onDraw paints that
 * strip for every child the list currently shows, the last row included.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A one-pixel gray line between the rows of a list, along the list's orientation. */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    public CustomDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xffd0d0d0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than RecyclerView.VERTICAL counts as horizontal, so the pixel goes on
        // the right edge instead of the bottom.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Each line fills the strip the offsets reserved: for a row whose bottom is at 120, the
        // rectangle spans y 120 to 121. onDraw paints before the rows themselves.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
