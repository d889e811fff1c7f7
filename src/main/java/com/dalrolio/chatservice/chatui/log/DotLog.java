/*
 * Turns log calls into crash-report dots through ChatDot.dotCrashLog, but only when three gates
 * pass: the switch analysis_click_new_chat_crash_android is on, the call's priority is at least
 * mLevel, and its tag was registered through setTag. Each level method goes through isEnableDot
 * and then the three-argument dot. One lazily created instance is shared, and its tag set is a
 * ConcurrentHashMap, so setTag may run while other threads log.
 */
package com.dalrolio.chatservice.chatui.log;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class DotLog implements ILog {
    private static final String TAG = "DotLog";
    /**
     * Holder class: the JVM builds the instance on the first getInstance call, giving lazy,
     * thread-safe construction without locking.
     */
    private static class Instance {
        public static final DotLog instance = new DotLog();
    }

    public static DotLog getInstance() {
        return Instance.instance;
    }

    /**
     * Acts as a set of allowed tags. Only the keys matter, and each value is just TAG.
     */
    private Map<String, String> mTag = new ConcurrentHashMap<>();
    /**
     * Starts at Log.ASSERT (7), above every priority checked here, so no dot is sent until
     * setLevel lowers it.
     */
    private int mLevel = Log.ASSERT;

    private DotLog() {
    }

    /**
     * Adds tags to the whitelist without clearing earlier ones. A duplicate just overwrites its
     * entry, and a null array changes nothing. For ["Chat", ""] only Chat is added.
     */
    public void setTag(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String key = array.optString(i);
            if (!TextUtils.isEmpty(key)) {
                mTag.put(key, TAG);
            }
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void setLevel(int level) {
        mLevel = level;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public void v(String tag, String msg) {
        if (isEnableDot(Log.VERBOSE)) {
            dot(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (isEnableDot(Log.VERBOSE)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (isEnableDot(Log.DEBUG)) {
            dot(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (isEnableDot(Log.DEBUG)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (isEnableDot(Log.INFO)) {
            dot(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (isEnableDot(Log.INFO)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (isEnableDot(Log.WARN)) {
            dot(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (isEnableDot(Log.WARN)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, Throwable tr) {
        if (isEnableDot(Log.WARN)) {
            dot(tag, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (isEnableDot(Log.ERROR)) {
            dot(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (isEnableDot(Log.ERROR)) {
            dot(tag, msg, tr);
        }
    }

    @Override
    public void wtf(String tag, String msg) {
        if (isEnableDot(Log.ERROR)) {
            dot(tag, msg);
        }
    }

    private boolean isEnableDot(int level) {
        // The switch is queried on every call rather than cached here.
        final boolean isEnable = SwitchManager.isEnable("analysis_click_new_chat_crash_android");
        return isEnable && mLevel <= level;
    }

    private void dot(String tag, String msg) {
        dot(tag, msg, null);
    }

    /**
     * Public, unlike the other helpers. It skips isEnableDot entirely, is checked only against the
     * tag set, and sends an empty message.
     */
    public void dot(String tag, Throwable tr) {
        dot(tag, "", tr);
    }

    private void dot(String tag, String msg, Throwable tr) {
        // A tag not registered through setTag is dropped silently. The tag must be non-null,
        // because ConcurrentHashMap rejects null keys.
        if (mTag != null && mTag.containsKey(tag)) {
            ChatDot.dotCrashLog(tag, msg, tr);
        }
    }
}
