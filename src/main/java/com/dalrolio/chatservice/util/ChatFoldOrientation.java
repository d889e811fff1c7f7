package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sets the chatui activity orientation from the DISPLAY SIZE, not the sensor.
 *
 * <p>Large smallest-width + landscape geometry -> {@code SCREEN_ORIENTATION_UNSPECIFIED}
 * (no lock); everything else (phone-size OR vertical fold) -> {@code SCREEN_ORIENTATION_PORTRAIT}.
 *
 * <p>Hook point: {@link Application#registerActivityLifecycleCallbacks}
 * {@code onActivityPreCreated} (API 29+), which runs before {@code onCreate}, so the orientation
 * is requested before the first draw.
 *
 * <p>SCOPE IS CLASS-NAME BASED: the callbacks fire for every activity in the host process, so
 * every activity is matched against the chat package allowlist and only chat classes are touched.
 * Activities that match no prefix are left untouched.
 */
public final class ChatFoldOrientation {
    private static final String TAG = "COK_ChatFold";
    /**
     * Smallest-width threshold in dp for "large screen".
     */
    private static final int LARGE_SCREEN_SW_DP = 600;

    /**
     * Only activities whose full class name starts with one of these are orientation-locked.
     * Host/ad activities match nothing and are never touched.
     */
    private static final String[] CHAT_PACKAGE_PREFIXES = {
            "com.dalrolio.chatservice.",
            "com.dalrolio.ecg.chatui."
    };

    /**
     * Simple names excluded from chat activities (they keep their own orientation). Matched on
     * {@code Class.getSimpleName()}.
     */
    private static final String[] EXCLUDED_SIMPLE_NAMES = {
            "AdMobVideoActivity"
    };

    private static boolean installed = false;

    private ChatFoldOrientation() {
    }

    /** true when the window geometry is "large screen AND currently wide" => no orientation lock. */
    public static boolean shouldFollowWindow(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the whole display including system bar areas, not just the app
        // window.
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width <= 0 || height <= 0) {
            return false;
        }

        // Falls back to the resource density when the display reports none.
        float density = metrics.density > 0 ? metrics.density
                : activity.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            return false;
        }
        // Example: 1600x2560 px at density 2.0 gives min 1600 / 2.0 = 800 dp, which is large.
        // Width < height, though, so the activity still gets the portrait lock. The dp value is
        // truncated.
        int smallestWidthDp = (int) (Math.min(width, height) / density);
        boolean isLargeScreen = smallestWidthDp >= LARGE_SCREEN_SW_DP;
        // A square display counts as not landscape and gets the portrait lock.
        boolean appIsLandscape = width > height;
        return isLargeScreen && appIsLandscape;
    }

    public static void apply(Activity activity) {
        apply(activity, "apply");
    }

    private static void apply(Activity activity, String reason) {
        boolean follow = shouldFollowWindow(activity);
        int orientation = follow
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Skipped when the orientation is unchanged, because a changed request can make the system
        // rotate and recreate the activity.
        if (activity.getRequestedOrientation() == orientation) {
            return;
        }
        Log.i(TAG, "apply from=" + reason
                + " activity=" + activity.getClass().getSimpleName()
                + " follow=" + follow + " -> " + orientation);
        activity.setRequestedOrientation(orientation);
    }

    /** Register the chat-only lifecycle lock. Idempotent. */
    public static void install(Application application) {
        if (installed) {
            return;
        }
        // The flag is set before the API check, so on API < 29 later calls also return at once.
        installed = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // onActivityPreCreated needs API 29.
            Log.i(TAG, "install skipped: pre-created callbacks need API 29");
            return;
        }
        application.registerActivityLifecycleCallbacks(new ChatLifecycleCallbacks());
        Log.i(TAG, "installed");
    }

    /** Full-class-name allowlist: only chat activities are ever orientation-locked. */
    private static boolean isChatActivity(Activity activity) {
        String className = activity.getClass().getName();
        String simpleName = activity.getClass().getSimpleName();
        // Exclusions are checked first and by simple name only, so they win over a matching
        // package prefix in any package.
        for (String excluded : EXCLUDED_SIMPLE_NAMES) {
            if (excluded.equals(simpleName)) {
                return false;
            }
        }
        for (String prefix : CHAT_PACKAGE_PREFIXES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class ChatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            if (!isChatActivity(activity)) {
                return; // not a chat activity (host/ad) => never touched
            }
            apply(activity, "preCreated");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
