package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.os.Build;

/** Whether the system's predictive back gesture applies to an activity. */
public class PredictiveBackCompat {
    public static boolean shouldEnablePredictiveBack(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= 33;
    }
}
