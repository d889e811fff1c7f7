/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: activity helpers.
 */
package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class ActivityUtils {
    /** The SDK's screens follow the channel's language. */
    public static void applyLanguage(Activity activity, String langCode) {
        if (activity == null || TextUtils.isEmpty(langCode)) {
            return;
        }
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(langCode));
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /** True while the activity can still take fragment transactions. */
    public static boolean checkState(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !activity.getFragmentManager().isStateSaved();
    }
}
