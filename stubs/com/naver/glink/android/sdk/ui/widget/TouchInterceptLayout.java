/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the SDK's root over
 * the game. While interceptable it takes every touch; otherwise touches go through to the game,
 * except on the touch-through views (the close button, the transparency bar).
 */
package com.naver.glink.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TouchInterceptLayout extends FrameLayout {
    private final List<View> touchThroughViews = new ArrayList<>();
    private boolean interceptable = true;

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTouchThroughView(View view) {
        if (view != null) {
            touchThroughViews.add(view);
        }
    }

    public void setInterceptable(boolean interceptable) {
        this.interceptable = interceptable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (interceptable) {
            super.dispatchTouchEvent(event);
            return true;
        }
        Rect bounds = new Rect();
        for (View view : touchThroughViews) {
            if (view.isShown() && view.getGlobalVisibleRect(bounds) && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return super.dispatchTouchEvent(event);
            }
        }
        return false;
    }
}
