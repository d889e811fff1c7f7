package com.dalrolio.optc.log;

import android.util.Log;

/** Logs of the log module; debug lines only while debug is enabled. */
public class LogUtil {
    public static void d(String tag, String msg) {
        if (OPTCLogInstance.getInstance().isDebugEnable()) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
