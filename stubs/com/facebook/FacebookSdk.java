/*
 * Stand-in for the Facebook Android SDK's FacebookSdk (com.facebook:facebook-core), which is not
 * served here: keeps the application context and name the app sets it up with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String applicationName;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }

    public static String getApplicationName() {
        return applicationName;
    }
}
