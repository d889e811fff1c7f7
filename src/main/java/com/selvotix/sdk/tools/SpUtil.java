/*
 * Keeps one member as JSON text under a single key in private preferences and reads it back
 * through GsonUtils; each save replaces the last.
 */
package com.selvotix.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selvotix.sdk.mvp.model.MemberInfo;

/** The member that logged in or registered last, kept in the SDK's preferences. */
public final class SpUtil {

    private static final String PREFS = "game100d_sdk";
    private static final String KEY_MEMBER_INFO = "member_info";
    private static SharedPreferences sPrefs;

    private SpUtil() {
    }

    /**
     * Must run before any save or read, because sPrefs stays null until then; the application
     * context is used so the preferences hold no activity.
     */
    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveMemberInfo(MemberInfo info) {
        // apply writes to disk in the background, but the new value can be read at once.
        sPrefs.edit().putString(KEY_MEMBER_INFO, new Gson().toJson(info)).apply();
    }

    public static MemberInfo getMemberInfo() {
        // Null when nothing has been saved yet or when the stored text does not parse.
        return GsonUtils.GsonToBean(sPrefs.getString(KEY_MEMBER_INFO, null), MemberInfo.class);
    }
}
