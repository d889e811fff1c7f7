/*
 * Keeps one unkeyed progress dialog in a static field, plus any number of loading dialogs indexed
 * by a string key. showProgressWithOptions dismisses the current unkeyed dialog first, so at most
 * one is tracked. Exceptions while showing or dismissing are caught, logged only when DEBUG is
 * loggable for TAG, and otherwise dropped. incrementProgress acts only on the unkeyed dialog.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgressDialogHelper {

  private static final String TAG = "ProgressDialogHelper";

  private static ProgressDialog dialog;
  private static Map<String, ProgressDialog> dialogsByKey = new HashMap<>();

  public static void showProgress(Context context, CharSequence message) {
    showProgressWithOptions(context, message, false);
  }

  public static void showProgressWithOptions(Context context, CharSequence message, boolean useHorizontalStyle) {
    dismiss();

    try {
      if (useHorizontalStyle) {
        dialog = new ProgressDialog(context, R.style.notitle_defaultdialog_msg);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
      } else {
        // An empty or null message gets a LoadingDialog; a non-empty one gets a non-cancelable
        // ProgressDialog. The horizontal style is built regardless of the message.
        if (TextUtils.isEmpty(message)) {
          dialog = new LoadingDialog(context);
          dialog.show();
        } else {
          dialog = new ProgressDialog(context, R.style.notitle_defaultdialog_msg);
          dialog.setMessage(message);
          dialog.setCancelable(false);
          dialog.show();
        }
      }
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "exception: " + e);
      }
    }
  }

  public static void dismiss() {
    try {
      if (dialog != null) {
        dialog.dismiss();
        // Clearing the field makes isShowing return false and incrementProgress do nothing.
        dialog = null;
      }
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "exception: " + e);
      }
    }
  }

  public static boolean isShowing() {
    return (dialog != null && dialog.isShowing());
  }

  public static void showKeyedProgress(Context context, String key) {
    ProgressDialog dialog = dialogsByKey.get(key);
    // A key that already has a dialog is left as is, so repeated calls never stack dialogs.
    if (dialog != null) {
      return;
    }

    try {
      dialog = new LoadingDialog(context);
      dialog.show();
      // The entry is stored only after show() succeeds, so a failed show leaves no key behind.
      dialogsByKey.put(key, dialog);
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "exception: " + e);
      }
    }
  }

  public static void dismissKeyed(String key) {
    try {
      ProgressDialog dialog = dialogsByKey.get(key);
      if (dialog != null) {
        dialog.dismiss();
        dialogsByKey.remove(key);
      }
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "exception: " + e);
      }
    }
  }

  public static void dismissAll() {
    dismiss();

    // iterate over a copy, dismissKeyed removes entries from the map
    for (String key : new ArrayList<>(dialogsByKey.keySet())) {
      dismissKeyed(key);
    }
  }

  public static void incrementProgress(int value) {
    if (dialog != null) {
      // Adds a delta to the current value; for example, progress 40 with value 10 becomes 50. Only
      // the horizontal style displays it.
      dialog.setProgress(dialog.getProgress() + value);
    }
  }
}
