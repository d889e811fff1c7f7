/*
 * Static logging facade: every call delegates to one AndroidLog, so a message may reach logcat if
 * it passes that object's level, and DotLog if DotLog's own gates pass.
 */
package com.dalrolio.chatservice.chatui.log;

public class SDKLog {
    /**
     * setLevel and getLevel act only on this AndroidLog's logcat threshold. DotLog's level is set
     * separately.
     */
    private static ILog sLog = new AndroidLog();

    /**
     * For example, setLevel(Log.WARN) keeps v, d and i out of logcat, while w, e and wtf still
     * print.
     */
    public static void setLevel(int level) {
        sLog.setLevel(level);
    }

    public static int getLevel() {
        return sLog.getLevel();
    }

    public static void v(String tag, String msg) {
        sLog.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        sLog.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        sLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        sLog.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        sLog.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        sLog.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        sLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLog.w(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        sLog.w(tag, tr);
    }

    public static void e(String tag, String msg) {
        sLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLog.e(tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        sLog.wtf(tag, msg);
    }
}
