/*
 * Reads and writes boolean settings in the private "chat_service" preferences file.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the chat service's preferences. */
public class SharePreferenceUtil {
    public static final String PREFERENCES_NAME = "chat_service";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharePreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
