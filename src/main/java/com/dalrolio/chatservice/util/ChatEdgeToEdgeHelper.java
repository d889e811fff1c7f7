/*
 * Sets up edge-to-edge chat screens: transparent, hidden system bars with content drawn under
 * them, top padding on the action bar for the status bar or display cutout, and bottom padding on
 * the edit area for the keyboard. Every step is gated by shouldApplyEdgeToEdge, so when it is
 * false nothing here changes the window or the views. applyStandardInsets runs the activity-level
 * steps in order: orientation, window flags, immersive mode, then the action-bar padding. The
 * padding methods install inset listeners and also apply the current root insets at once, and they
 * write padding only when the value changes.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalrolio.chatservice.R;

/**
 * Edge-to-edge helper for chat activities: transparent system bars, immersive mode, cutout
 * padding for the action bar and IME padding for the bottom edit area.
 */
public final class ChatEdgeToEdgeHelper {
    private ChatEdgeToEdgeHelper() {
    }

    /**
     * Single gate for every inset change in this class; the decision comes entirely from
     * PredictiveBackCompat.
     */
    public static boolean shouldApplyEdgeToEdge(Activity activity) {
        return PredictiveBackCompat.shouldEnablePredictiveBack(activity);
    }

    /**
     * Standard activity-level setup: orientation first, then edge-to-edge + immersive + cutout
     * padding when edge-to-edge is enabled.
     */
    public static void applyStandardInsets(Activity activity) {
        // Orientation is requested before the edge-to-edge gate, so it runs even when no inset
        // handling follows.
        try {
            ChatFoldOrientation.apply(activity);
        } catch (Exception ignored) {
            // Orientation is best effort; the inset setup below still runs.
        }
        if (!shouldApplyEdgeToEdge(activity)) {
            return;
        }
        // Window flags come first so content is laid out under the bars; hiding the bars and
        // padding the action bar then work on that layout.
        setupEdgeToEdge(activity);
        hideSystemUI(activity);
        applyTopCutoutInsets(activity, findActionBarContainer(activity));
    }

    public static void setupEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without this, the decor view keeps fitting content inside the system bars and the
        // transparent colours below have no visible effect.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 29) {
            // Turning off contrast enforcement stops the system drawing its own scrim behind the
            // now-transparent bars.
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Short-edges mode lets the window extend into the cutout area, which is why
            // applyTopCutoutInsets must pad the action bar.
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                // The mask covers both light-appearance bits and the value is 0, so both are
                // cleared and bar icons use the style meant for dark backgrounds.
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
    }

    /**
     * Hides both bars; a swipe shows them only briefly. On API 30+ the inset controller is used,
     * falling back to the decor view's controller when the window returns none. The deprecated
     * visibility flags are set on every API level, older ones included.
     */
    @SuppressWarnings("deprecation")
    public static void hideSystemUI(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller == null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    controller = decorView.getWindowInsetsController();
                }
            }
            if (controller != null) {
                controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Apply cutout inset as TOP PADDING (no margin) so the view's background still draws beneath
     * the cutout area.
     */
    public static void applyTopCutoutInsets(Activity activity, View topContainer) {
        // Padding is max(cutout top, status bar top); for example, a cutout of 80 px and a status
        // bar of 96 px gives 96. The listener returns the insets unconsumed, so child views still
        // receive them.
        if (!shouldApplyEdgeToEdge(activity) || topContainer == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(topContainer,
                (view, windowInsets) -> {
                    Insets cutout = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
                    Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                    applyTopCutoutToView(view, Math.max(cutout.top, statusBars.top));
                    return windowInsets;
                });
        // The listener only runs on the next inset dispatch, so this request forces one. The root
        // insets are then read directly, because they are null until the decor view is attached.
        ViewCompat.requestApplyInsets(topContainer);

        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decorView);
        if (rootInsets != null) {
            Insets cutout = rootInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
            Insets statusBars = rootInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            applyTopCutoutToView(topContainer, Math.max(cutout.top, statusBars.top));
        }
    }

    public static void applyTopCutoutToView(View topContainer, int topPadding) {
        // A negative value is ignored. Writing padding only on a change stops repeated inset
        // dispatches from re-laying out the view with the same value.
        if (topContainer == null || topPadding < 0) {
            return;
        }
        if (topContainer.getPaddingTop() != topPadding) {
            topContainer.setPadding(topContainer.getPaddingLeft(),
                    topPadding,
                    topContainer.getPaddingRight(),
                    topContainer.getPaddingBottom());
        }
    }

    /**
     * One-shot version with no listener. If root insets are not available yet, the padding becomes
     * 0 and any earlier top padding is cleared.
     */
    public static void reapplyTopCutout(Activity activity) {
        if (!shouldApplyEdgeToEdge(activity)) {
            return;
        }
        View topContainer = findActionBarContainer(activity);
        if (topContainer == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        WindowInsetsCompat rootInsets = decorView != null ? ViewCompat.getRootWindowInsets(decorView) : null;
        int topPadding = rootInsets != null
                ? Math.max(rootInsets.getInsets(WindowInsetsCompat.Type.displayCutout()).top,
                rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                : 0;
        applyTopCutoutToView(topContainer, topPadding);
    }

    /**
     * Pads the bottom container by the IME inset so the edit area stays above the keyboard.
     */
    public static void listenImeInsets(Activity activity, View bottomContainer) {
        // Bottom padding follows the keyboard height: it is 0 when the IME is hidden. Any other
        // bottom padding the container had is overwritten.
        if (!shouldApplyEdgeToEdge(activity) || bottomContainer == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(bottomContainer,
                (view, windowInsets) -> {
                    applyImeBottomPadding(view, windowInsets);
                    return windowInsets;
                });
        requestImeInsets(bottomContainer);
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(bottomContainer);
        if (rootInsets != null) {
            applyImeBottomPadding(bottomContainer, rootInsets);
        }
    }

    /**
     * Finds the activity by unwrapping the view's context; see findActivity.
     */
    public static void listenImeInsets(View bottomContainer) {
        listenImeInsets(findActivity(bottomContainer), bottomContainer);
    }

    public static void requestImeInsets(View bottomContainer) {
        if (bottomContainer != null) {
            ViewCompat.requestApplyInsets(bottomContainer);
        }
    }

    /**
     * Returns 0 for null insets, so callers need no null check.
     */
    public static int imeBottom(WindowInsetsCompat insets) {
        return insets == null
                ? 0
                : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
    }

    /**
     * Example: a root 2000 px tall with an 800 px keyboard gives 1200. fallbackHeight is returned
     * when edge-to-edge is off or the view has not been measured yet (height 0).
     */
    public static int computeUsableHeightForIme(View root, int fallbackHeight) {
        if (root == null || !shouldApplyEdgeToEdge(findActivity(root))) {
            return fallbackHeight;
        }
        int height = root.getHeight();
        if (height <= 0) {
            return fallbackHeight;
        }
        return height - imeBottom(ViewCompat.getRootWindowInsets(root));
    }

    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Views can carry wrapped contexts, so the base-context chain is walked until an Activity
        // turns up. If the chain ends at a non-wrapper context, the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void applyImeBottomPadding(View bottomContainer, WindowInsetsCompat insets) {
        int imeBottom = imeBottom(insets);
        if (bottomContainer.getPaddingBottom() != imeBottom) {
            bottomContainer.setPadding(bottomContainer.getPaddingLeft(),
                    bottomContainer.getPaddingTop(),
                    bottomContainer.getPaddingRight(),
                    imeBottom);
        }
    }

    private static View findActionBarContainer(Activity activity) {
        // The layout's own id is tried first. Otherwise the id is looked up by name at runtime;
        // getIdentifier returns 0 when no such id exists, and that gives null.
        View fixed = activity.findViewById(R.id.cs__actionbar_container);
        if (fixed != null) {
            return fixed;
        }
        int id = activity.getResources().getIdentifier("ecg_chatui_actionbar_container", "id",
                activity.getPackageName());
        return id != 0 ? activity.findViewById(id) : null;
    }
}
