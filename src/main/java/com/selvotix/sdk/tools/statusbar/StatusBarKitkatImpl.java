package com.selvotix.sdk.tools.statusbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * For devices whose status bar takes no colour: the bar is made translucent and a view of the
 * colour, as tall as the bar, is laid under it. Dark or light icons can't be chosen there.
 */
class StatusBarKitkatImpl implements IStatusBar {

    private static final String TAG_STATUS_BAR_VIEW = "game100d_status_bar_view";

    @Override
    public void setStatusBarColor(Window window, int color, boolean lightStatusBar) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View statusBarView = decorView.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (statusBarView == null) {
            int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? window.getContext().getResources().getDimensionPixelSize(id) : 0;
            statusBarView = new View(window.getContext());
            statusBarView.setTag(TAG_STATUS_BAR_VIEW);
            decorView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        statusBarView.setBackgroundColor(color);
        StatusBarCompat.setFitsSystemWindows(window, true);
    }
}
