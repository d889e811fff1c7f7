/*
 * Chooses one IStatusBar implementation once, when the class loads, and sends status-bar colouring
 * through it. Windows that carry the fullscreen flag are skipped. setFitsSystemWindows toggles
 * fitsSystemWindows on the first child of the window's content view, if that child exists.
 */
package com.selvotix.sdk.tools.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    private static final IStatusBar IMPL;

    static {
        // Build.MODEL is lowercased before the exact match, so only that one model string gets
        // StatusBarKitkatImpl and every other device gets StatusBarMImpl.
        if ("huawei p7-l07".equals(Build.MODEL.toLowerCase())) {
            IMPL = new StatusBarKitkatImpl();
        } else {
            IMPL = new StatusBarMImpl();
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
            // fullscreen
            return;
        }
        IMPL.setStatusBarColor(window, color, lightStatusBar);
    }

    static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup contentView = window.findViewById(android.R.id.content);
        View childView = contentView.getChildAt(0);
        if (childView != null) {
            childView.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
