/*
 * Told the index of the page the ViewPager has moved to.
 */
package com.dalrolio.timeline.widget.alphatabs;

public interface OnTabChangedListner {
    void onTabSelected(int position);
}
