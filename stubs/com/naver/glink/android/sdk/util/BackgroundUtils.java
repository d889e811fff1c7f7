/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: view backgrounds.
 */
package com.naver.glink.android.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
