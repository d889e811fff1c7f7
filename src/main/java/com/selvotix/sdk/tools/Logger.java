/*
 * Writes info and error lines to the Android log, all under one shared tag.
 */
package com.selvotix.sdk.tools;

import android.util.Log;

public final class Logger {

    private static final String TAG = "GameSdk";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
