/*
 * Keeps a bounded, timestamped text log in memory and mirrors it, along with an enabled flag, into
 * private shared preferences so it survives restarts. initialize loads the stored flag and log
 * once. append adds a line only while enabled and rewrites the stored copy after each line. clear
 * wipes both copies, and snapshot returns the flag followed by the text. LOGS is guarded by LOCK,
 * while store and enabled are volatile and read without it, so calls made before initialize work
 * only in memory.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

public final class FoldAdaptDebugOverlay {

  private static final String STORE_NAME = "cok_crash_diagnostic";
  private static final String KEY_ENABLED = "fold_adapt_enabled";
  private static final String KEY_LOGS = "fold_adapt_logs";
  /**
   * Upper bound on the retained log length in characters; trimLocked enforces it after each load
   * and append.
   */
  private static final int MAX_CHARS = 12000;

  private static final Object LOCK = new Object();
  private static final StringBuilder LOGS = new StringBuilder();
  private static volatile SharedPreferences store;
  private static volatile boolean enabled;

  private FoldAdaptDebugOverlay() {}

  public static void initialize(final Context context) {
    // The unlocked check skips the lock on repeat calls; the locked re-check below stops two
    // racing first calls from both loading.
    if (context == null || store != null) {
      return;
    }
    synchronized (LOCK) {
      if (store != null) {
        return;
      }
      store = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
      // This overwrites any value set through setEnabled before initialize, because that earlier
      // value was never persisted.
      enabled = store.getBoolean(KEY_ENABLED, false);
      final String saved = store.getString(KEY_LOGS, "");
      LOGS.setLength(0);
      if (saved != null && !saved.isEmpty()) {
        LOGS.append(saved);
        trimLocked();
      }
    }
  }

  /**
   * The flag changes immediately in memory but is persisted only once initialize has set store.
   */
  public static void setEnabled(final boolean value) {
    enabled = value;
    final SharedPreferences current = store;
    if (current != null) {
      current.edit().putBoolean(KEY_ENABLED, value).apply();
    }
  }

  public static void append(final String text) {
    if (!enabled || text == null) {
      return;
    }
    final String snapshot;
    synchronized (LOCK) {
      // Formatting happens under the lock so lines appear in the same order as their timestamps.
      final CharSequence time = DateFormat.format("HH:mm:ss.SSS", System.currentTimeMillis());
      LOGS.append(time).append(' ').append(text).append('\n');
      trimLocked();
      // The copy is taken inside the lock and written outside it, so the asynchronous apply never
      // sees a half-built buffer.
      snapshot = LOGS.toString();
    }
    final SharedPreferences current = store;
    if (current != null) {
      current.edit().putString(KEY_LOGS, snapshot).apply();
    }
  }

  public static String snapshot() {
    synchronized (LOCK) {
      return "enabled=" + enabled + '\n' + LOGS;
    }
  }

  public static void clear() {
    synchronized (LOCK) {
      LOGS.setLength(0);
    }
    final SharedPreferences current = store;
    if (current != null) {
      current.edit().remove(KEY_LOGS).apply();
    }
  }

  // Drops the oldest text beyond MAX_CHARS, cutting at a line break where possible.
  private static void trimLocked() {
    final int length = LOGS.length();
    if (length <= MAX_CHARS) {
      return;
    }
    // For example, with length 12050 the search for a newline starts at 50; a newline at 70
    // deletes 71 characters, leaving 11979. If there is no newline, exactly 50 characters go,
    // leaving 12000.
    final int cut = LOGS.indexOf("\n", length - MAX_CHARS);
    if (cut >= 0) {
      LOGS.delete(0, cut + 1);
    } else {
      LOGS.delete(0, length - MAX_CHARS);
    }
  }
}
