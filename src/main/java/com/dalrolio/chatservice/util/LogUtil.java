package com.dalrolio.chatservice.util;

import android.util.Log;

/** The chat service's log and tracking helpers. */
public class LogUtil {
    private static final String TAG = "ChatService";

    public static void trackMessage(String message) {
        Log.i(TAG, "track: " + message);
    }
}
