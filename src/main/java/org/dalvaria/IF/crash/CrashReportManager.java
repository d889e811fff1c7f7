package org.dalvaria.IF.crash;

import android.util.Log;

/** The game's crash report: log lines kept with the report, here the device log. */
public class CrashReportManager {
    public static void buglyLog(int level, String tag, String log) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, log);
    }
}
