/*
 * A GridView that consumes every ACTION_MOVE before normal dispatch, so drags never scroll it or
 * reach its children.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MainPicGridView extends GridView {
    public MainPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPicGridView(Context context) {
        super(context);
    }

    public MainPicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Swallow move events so the grid itself never scrolls
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        // Down, up and cancel events still go through normal dispatch, so taps reach the grid and
        // its items.
        return super.dispatchTouchEvent(ev);
    }
}
