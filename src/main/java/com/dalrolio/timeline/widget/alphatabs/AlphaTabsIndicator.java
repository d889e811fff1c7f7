/*
 * Links its child views to a ViewPager in both directions. setViewPager gives each child a click
 * listener that jumps, without animation, to the page of the same index, and registers a page
 * listener that selects the matching child and then tells the tab listener. Only the children
 * present when setViewPager runs get click listeners.
 */
package com.dalrolio.timeline.widget.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs (its child views) bound to a ViewPager: a tap shows that page, a page change
 * selects that tab and tells the listener.
 */
public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager viewPager;
    private OnTabChangedListner listener;

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(position, false));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });
        // The current page is selected at once because the page listener fires only on later
        // changes; the tab listener is not told of this first selection.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
        }
    }

    public void setOnTabChangedListner(OnTabChangedListner listener) {
        this.listener = listener;
    }
}
