/*
 * Fans each log call out to two sinks: Android logcat, filtered by this object's own level, and
 * the shared DotLog singleton, which applies its own filters. SDKLog holds one instance and routes
 * every static call through it, so a message dropped from logcat by the level here can still reach
 * DotLog.
 */
package com.dalrolio.chatservice.chatui.log;

import android.util.Log;

import com.dalrolio.chatservice.chatui.mamager.COKPackageManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;

public class AndroidLog implements ILog{
    private static final String TAG = "AndroidLog";
    /**
     * Minimum priority written to logcat. It starts at Log.ASSERT (7), above every threshold the
     * methods check, so nothing reaches logcat until setLevel lowers it.
     */
    private int level = Log.ASSERT;
    private final ILog log;

    public AndroidLog(){
        // Bound once to the process-wide DotLog. setLevel below changes only this object's level,
        // not DotLog's.
        log = DotLog.getInstance();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void setLevel(int level) {
        try {
            COKPackageManager.isInner(UIManager.getContext());
        }catch (Exception e){
        }
        this.level = level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void v(String tag, String msg) {
        // A message prints when level is at or below its priority. With level set to Log.DEBUG
        // (3), v is dropped because 3 <= 2 fails, while d, i, w and e print.
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
        if (log != null) {
            log.v(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg, tr);
        }
        if (log != null) {
            log.v(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
        if (log != null) {
            log.d(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
        if (log != null) {
            log.d(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
        if (log != null) {
            log.i(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (level <= Log.INFO) {
            Log.i(tag, msg, tr);
        }
        if (log != null) {
            log.i(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
        if (log != null) {
            log.w(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (level <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
        if (log != null) {
            log.w(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, Throwable tr) {
        if (level <= Log.WARN) {
            // The tag-and-throwable form carries no message, and DotLog records it with an empty
            // one.
            Log.w(tag, tr);
        }
        if (log != null) {
            log.w(tag, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
        if (log != null) {
            log.e(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
        if (log != null) {
            log.e(tag, msg, tr);
        }
    }

    @Override
    public void wtf(String tag, String msg) {
        // wtf is gated at the ERROR priority, so it prints whenever e would.
        if (level <= Log.ERROR) {
            Log.wtf(tag, msg);
        }
        if (log != null) {
            log.wtf(tag, msg);
        }
    }
}
