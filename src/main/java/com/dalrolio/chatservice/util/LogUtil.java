/*
 * Writes tracking events, exceptions and method traces to Android's log under one tag; the
 * tracking methods only log.
 */
package com.dalrolio.chatservice.util;

import android.util.Log;

/** The chat service's log and tracking helpers. */
public class LogUtil {
    private static final String TAG = "ChatService";

    public static void trackMessage(String message) {
        Log.i(TAG, "track: " + message);
    }

    public static void trackAction(String action) {
        Log.i(TAG, "track action: " + action);
    }

    public static void trackPageView(String page) {
        Log.i(TAG, "track page: " + page);
    }

    public static void trackATplayers(String event) {
        Log.i(TAG, "track at players: " + event);
    }

    public static void trackNearby(String event) {
        Log.i(TAG, "track nearby: " + event);
    }

    public static void printException(Exception e) {
        printException(e, false);
    }

    public static void printException(Exception e, boolean report) {
        Log.e(TAG, report ? "reported exception" : "exception", e);
    }

    /** Logs the calling method's name with the values, given as name, value pairs or lone texts. */
    public static void printVariablesWithFuctionName(int level, String tag, Object... values) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 3 is taken as the caller's frame, past the stack-trace calls and this method; a
        // shorter stack leaves the name empty.
        StringBuilder text = new StringBuilder(stack.length > 3 ? stack[3].getMethodName() : "");
        for (int i = 0; i < values.length; i++) {
            // Even indexes get a space before them and odd ones a colon, so the values a, 1, b, 2
            // print as " a:1 b:2".
            text.append(i % 2 == 0 ? " " : ":").append(values[i]);
        }
        Log.println(level, tag, text.toString());
    }
}
