/*
 * Colours a window's status bar directly and sets or clears the light-status-bar flag, so the
 * status icons can contrast with the chosen colour.
 */
package com.selvotix.sdk.tools.statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class StatusBarMImpl implements IStatusBar {

    @Override
    public void setStatusBarColor(Window window, int color, boolean lightStatusBar) {
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or the
        // window will not paint the colour passed to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // Reading, changing and writing back the visibility bits keeps every other system UI flag
        // as it was; only the light bit changes.
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        View view = window.findViewById(android.R.id.content);
        if (view != null) {
            try {
                view.setForeground(null);
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }
}
