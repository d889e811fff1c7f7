/*
 * Controls whether the SDK UI takes input and whether it is dimmed. Embedded mode works on the
 * glink_root view inside the activity's content. Other modes work on the passed view or on
 * RootFragment. Touch-through views are registered on a TouchInterceptLayout, and motion events
 * are forwarded to the activity.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.BackgroundUtils;
import com.naver.glink.android.sdk.ui.RootFragment;
import com.naver.glink.android.sdk.ui.widget.TouchInterceptLayout;

public class ViewUtils {

  /**
   * Only content also loses click and long-click; rootView is just disabled.
   */
  public static void disableViews(ViewGroup content, ViewGroup rootView) {
    content.setEnabled(false);
    content.setClickable(false);
    content.setLongClickable(false);
    rootView.setEnabled(false);
  }

  public static void registerTransparentViews(ViewGroup content, ViewGroup rootView) {
    View seekbar = rootView.findViewById(R.id.transparent_seekbar);
    View closeButton = rootView.findViewById(R.id.close);

    // The seekbar and close button are registered only when content is a TouchInterceptLayout;
    // otherwise nothing happens.
    if (content instanceof TouchInterceptLayout) {
      ((TouchInterceptLayout) content).addTouchThroughView(seekbar);
      ((TouchInterceptLayout) content).addTouchThroughView(closeButton);
    }
  }

  public static void setViewEnabled(Activity activity, View view, boolean enabled) {
    // In embedded mode the passed view is not touched; enabling sets glink_root's intercept flag
    // instead.
    if (GlinkSdk.isEmbeddedMode()) {
      Window window = activity.getWindow();
      ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
      if (content == null) {
        return;
      }

      View glink = content.findViewById(R.id.glink_root);
      if (glink instanceof TouchInterceptLayout) {
        ((TouchInterceptLayout) glink).setInterceptable(enabled);
      }
    } else {
      view.setEnabled(enabled);
      view.setClickable(enabled);
    }
  }

  public static void setRootTransparent(Activity activity, boolean transparent) {
    if (GlinkSdk.isEmbeddedMode()) {
      Window window = activity.getWindow();
      ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
      if (content == null) {
        return;
      }

      View glink = content.findViewById(R.id.glink_root);
      if (transparent) {
        glink.setBackgroundResource(android.R.color.transparent);
      } else {
        // ARGB with alpha 0x99 (153 of 255, about 60%) over black, giving a dim overlay.
        BackgroundUtils.setBackground(glink, new ColorDrawable(0x99000000));
      }
    } else {
      RootFragment frag = (RootFragment) activity.getFragmentManager().findFragmentByTag(FragmentStack.ROOT_FRAGMENT_TAG);
      if (frag != null) {
        // The root fragment is dimmed when transparent is false.
        frag.setDimmed(!transparent);
      }
    }
  }

  public static void dispatchMotionEvent(Activity activity, MotionEvent event) {
    // The activity is told its window has focus before the event is passed to
    // dispatchGenericMotionEvent.
    activity.onWindowFocusChanged(true);
    activity.dispatchGenericMotionEvent(event);
  }

  public static void injectMotionEvent(Activity activity, MotionEvent event) {
    activity.onWindowFocusChanged(true);
    // MotionEvent.obtain makes a new event, so the injected one is separate from the caller's.
    MotionEvent motionEventCopy = MotionEvent.obtain(event);
    activity.getWindow().injectInputEvent(motionEventCopy);
  }
}
