/*
 * Reads the status bar's height in pixels from the platform's dimen resource, or returns 0 when
 * the platform defines none.
 */
package com.dalrolio.ecg.chatui.utils;

import android.content.Context;

public class ScaleUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
