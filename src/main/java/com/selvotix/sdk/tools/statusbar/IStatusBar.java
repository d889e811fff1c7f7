/*
 * Colours a window's status bar; lightStatusBar asks for a light bar style where an implementation
 * supports it.
 */
package com.selvotix.sdk.tools.statusbar;

import android.view.Window;

interface IStatusBar {

    void setStatusBarColor(Window window, int color, boolean lightStatusBar);
}
