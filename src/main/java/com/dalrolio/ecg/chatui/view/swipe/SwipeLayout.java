/*
 * The shared static viewCache keeps at most one row open. A touch down on another row closes the
 * open one and swallows that gesture. Horizontal moves over 20 pixels are intercepted, and on
 * release the row opens if it was dragged left by more than half the menu width.
 */
package com.dalrolio.ecg.chatui.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show its delete button (its last child). While one row is open,
 * it is the cached view, and taps on rows close it instead of opening them.
 */
public class SwipeLayout extends LinearLayout {
    /**
     * Static, so every row in the process shares it; close and detach clear it.
     */
    private static SwipeLayout viewCache;
    private float downX;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SwipeLayout getViewCache() {
        return viewCache;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // downX is recorded on every down, so later moves and the release are measured from
            // it.
            downX = ev.getX();
            if (viewCache != null && viewCache != this) {
                viewCache.close();
                // Consuming the down means this gesture only closes the other row.
                return true;
            }
        }
        // For example, a down at x=200 and a move to x=175 give 25 > 20, so the row takes the drag
        // from its children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // With a 120-pixel menu, a release 70 pixels left of the down opens the row. A release
            // 50 pixels left, or any rightward drag, closes it.
            if (downX - ev.getX() > getMenuWidth() / 2f) {
                open();
            } else {
                close();
            }
        }
        // The row consumes every event it receives, so the gesture stays with it.
        return true;
    }

    private int getMenuWidth() {
        // With a single child there is no menu, so the width is 0 and open does not move the row.
        View menu = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        return menu == null ? 0 : menu.getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An open row that leaves the window is closed, so the cache does not keep a detached
        // view.
        if (viewCache == this) {
            close();
        }
        super.onDetachedFromWindow();
    }

    public void open() {
        // Scrolling by the menu's width shows the last child fully.
        scrollTo(getMenuWidth(), 0);
        viewCache = this;
    }

    public void close() {
        scrollTo(0, 0);
        if (viewCache == this) {
            viewCache = null;
        }
    }
}
