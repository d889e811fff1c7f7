/*
 * Exposes newer platform calls as static methods that take the exact activity or params type and
 * pass straight through. Each method only forwards and returns the platform result, with no checks
 * of its own, so the version rule in the class comment falls entirely on the caller.
 */
package org.dalvaria.IF;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import com.mellaren.of.kings.EmpireActivity;
import com.dalrolio.chatservice.view.AdMobVideoActivity;
import com.dalrolio.ecg.chatui.activity.BaseActivity;

/**
 * Forwarding helpers for platform APIs newer than the minimum SDK. Callers
 * must guard each call with a matching {@code Build.VERSION.SDK_INT} check.
 */
public final class ApiModelHelper
{
  /** API 26+. */
  public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance)
  {
    return new NotificationChannel(id, name, importance);
  }

  /** API 26+. */
  public static Intent registerReceiver(EmpireActivity activity, BroadcastReceiver receiver, IntentFilter filter,
      int flags)
  {
    // Returns what the platform call returns: the first sticky broadcast matching the filter, or
    // null when there is none.
    return activity.registerReceiver(receiver, filter, flags);
  }

  /** API 33+. */
  public static OnBackInvokedDispatcher getBackInvokedDispatcher(AdMobVideoActivity activity)
  {
    return activity.getOnBackInvokedDispatcher();
  }

  /**
   * Same forwarding as the overload above; the overloads differ only in the activity type they
   * accept.
   */
  public static OnBackInvokedDispatcher getBackInvokedDispatcher(BaseActivity activity)
  {
    return activity.getOnBackInvokedDispatcher();
  }

  public static OnBackInvokedDispatcher getBackInvokedDispatcher(IF activity)
  {
    return activity.getOnBackInvokedDispatcher();
  }

  /** API 28+. */
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode)
  {
    // A plain field write; the window sees the new mode only once these params are applied to it.
    params.layoutInDisplayCutoutMode = mode;
  }
}
