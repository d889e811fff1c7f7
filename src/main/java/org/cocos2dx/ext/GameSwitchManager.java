/*
 * Keeps boolean game switches in memory and persists them to SharedPreferences. init restores them
 * from preferences, or from GameSwitchConstants.GAME_DEFAULT on first run. setmGameSwitch replaces
 * them from a string map, saves them and notifies registered listeners. isEnable reads them. Call
 * init before setmGameSwitch, or the new values are not saved.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameSwitchManager {
    private static final String TAG = "GameSwitchManager";
    private static final String TRUE_VALUE = "true";

    private static Context appContext;
    private static final Map<String, Boolean> mGameSwitch = new ConcurrentHashMap<String, Boolean>();

    public static void init(Context ctx) {
        // The application context is kept so that no Activity is held by this static field.
        appContext = ctx.getApplicationContext();
        restoreFromPrefs();
    }


    public static void setmGameSwitch(Object data) {
        try {
            // Any Map type other than HashMap is skipped.
            if (data == null || !(data instanceof HashMap)) {
                SDKLog.d(TAG, "setmGameSwitch: switches is null or not Map, skip.");
                return;
            }

            // Values are taken as strings; a non-string value throws ClassCastException, which the
            // catch below logs, leaving the map cleared or partly filled.
            HashMap<String, String> switches = (HashMap<String, String>)data;
            // An empty map leaves the current switches unchanged instead of clearing them.
            if (switches.isEmpty()) {
                SDKLog.d(TAG, "setmGameSwitch: empty map, skip.");
                return;
            }

            // Clearing first means a key missing from the new map reads as disabled afterwards.
            mGameSwitch.clear();

            Iterator<Map.Entry<String, String>> it = switches.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Only a case-insensitive "true" enables: "TRUE" gives true, while "1", "yes" or
                // null give false.
                Boolean b = TRUE_VALUE.equalsIgnoreCase(entry.getValue());
                SDKLog.d(TAG, "setmGameSwitch key:" + entry.getKey() + " value:" + b);
                mGameSwitch.put(entry.getKey(), b);
            }
            // Marks that real values exist, so the next restore reads preferences instead of
            // defaults.
            hasLocalInit = true;
            saveToPrefs();
            publishAllListener();
        }
        catch(Exception e) {
            SDKLog.e(TAG, "setmGameSwitch err:", e);
        }
    }

    private static final String PREF_NAME = "game_switch_pref";
    private static final String PREF_FIELD = "__HAS_LOCAL_INIT__";
    private static boolean hasLocalInit = false;

    private static void saveToPrefs() {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Boolean> e : mGameSwitch.entrySet()) {
            editor.putBoolean(e.getKey(),e.getValue());
        }
        // The marker is written with the switches, so a later restore trusts the saved values.
        editor.putBoolean(PREF_FIELD,hasLocalInit);
        editor.apply();
    }

    private static void restoreFromPrefs() {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        hasLocalInit = prefs.getBoolean(PREF_FIELD, false);
        // Only keys in GAME_DEFAULT are reloaded; a key that was received but has no default is
        // saved yet not restored. A default key absent from preferences gets its default value.
        if (hasLocalInit) {
            SDKLog.d(TAG,"restoreFromPrefs: load saved game switches");
            Iterator<Map.Entry<String, Boolean>> it = GameSwitchConstants.GAME_DEFAULT.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, Boolean> entry = it.next();
                Boolean result = prefs.getBoolean(entry.getKey(),entry.getValue());
                mGameSwitch.put(entry.getKey(), result);
            }
        } else {
            SDKLog.d(TAG,"restoreFromPrefs: first init, use GAME_DEFAULT");
            mGameSwitch.putAll(GameSwitchConstants.GAME_DEFAULT);
        }
    }
    public static boolean isEnable(String key) {
        try {
            if (TextUtils.isEmpty(key)) return false;
            // Unknown keys, and every key before init, return false.
            if (mGameSwitch.containsKey(key)) {
                Boolean value = mGameSwitch.get(key);
                return Boolean.TRUE.equals(value);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isEnable err:", e);
        }
        return false;
    }

    /**
     * A plain list allows duplicates, so registering a listener twice makes it run twice per
     * update.
     */
    private static final List<GameSwitchResultChangedListener> listeners = new ArrayList<GameSwitchResultChangedListener>();

    public static void registerGameSwitchResultChangedListener(GameSwitchResultChangedListener listener) {
        listeners.add(listener);
    }

    public static void unregisterGameSwitchResultChangedListener(GameSwitchResultChangedListener listener) {
        if (listeners.isEmpty()) {
            return;
        }
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }


    private static void publishAllListener() {
        if (listeners.isEmpty()) {
            return;
        }
        // Iterating over a copy lets a listener unregister inside its callback without a
        // ConcurrentModificationException.
        for (GameSwitchResultChangedListener listener : new ArrayList<GameSwitchResultChangedListener>(listeners)) {
            if (listener != null) {
                listener.onSwitchResult();
            }
        }
    }


    /**
     * onSwitchResult runs after each successful switch update, once the new values have been
     * handed to preferences.
     */
    public interface GameSwitchResultChangedListener {
        void onSwitchResult();
    }
}
