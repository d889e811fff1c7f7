package org.dalvaria.IF;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.cocos2dx.lib.FoldAdaptDebugOverlay;

/**
 * Tracks fold posture via Jetpack WindowManager (WindowInfoTracker /
 * FoldingFeature) and reports a {@link Decision} for the host window.
 *
 * <p>Book-mode split is disabled ({@link #BOOK_MODE_SPLIT_ENABLED}=false):
 * every decision keeps the content at full width. A vertical, fully open
 * hinge is still detected and reported via {@link Decision#hingeVertical}.
 */
public final class FoldPostureResolver
{
  private static final String TAG = "COK_IF";

  /**
   * Master switch for book-mode split. While {@code false}, {@link #resolve}
   * returns a full-viewport decision regardless of hinge state.
   */
  public static final boolean BOOK_MODE_SPLIT_ENABLED = false;

  /**
   * Negative sentinel, so it can never be a real pixel width. refresh keeps it as is instead of
   * scaling it.
   */
  public static final int FULL_WIDTH = -1;

  private static final float MIN_SPLIT_RATIO = 0.20f;
  private static final float MAX_SPLIT_RATIO = 0.90f;
  private static final float FALLBACK_SPLIT_RATIO = 0.5f;

  /**
   * Immutable snapshot. emit compares every field except hostHeightPx and reason. A change in only
   * those two is not reported.
   */
  public static final class Decision
  {
    public final boolean split;

    /** Game content texture width in px; {@link #FULL_WIDTH} when not splitting. */
    public final int contentWidthPx;

    /** Host window pixel width; 0 if unknown. */
    public final int hostWidthPx;

    /**
     * Host window pixel height; 0 if unknown. Paired with
     * {@link #hostWidthPx} so a rotation between two decisions can be detected.
     */
    public final int hostHeightPx;

    /**
     * True if a vertical, fully open hinge was found. False for full-screen
     * decisions not driven by such a hinge (no feature, size fallback).
     */
    public final boolean hingeVertical;

    public final String reason;

    Decision(boolean split, int contentWidthPx, int hostWidthPx, int hostHeightPx,
        boolean hingeVertical, String reason)
    {
      this.split = split;
      this.contentWidthPx = contentWidthPx;
      this.hostWidthPx = hostWidthPx;
      this.hostHeightPx = hostHeightPx;
      this.hingeVertical = hingeVertical;
      this.reason = reason;
    }

    /**
     * Shape of the host window backing this decision. Used by
     * {@link FoldPostureResolver#refresh} to skip rescaling across a rotation.
     */
    boolean isLandscape()
    {
      // If either size is unknown (0), or the window is square, this returns false, so the window
      // counts as not landscape.
      return hostWidthPx > 0 && hostHeightPx > 0 && hostWidthPx > hostHeightPx;
    }

    @Override
    public String toString()
    {
      return "Decision{split=" + split + " contentWidth=" + contentWidthPx
          + " hostWidth=" + hostWidthPx + " hostHeight=" + hostHeightPx
          + " hingeVertical=" + hingeVertical + " reason=" + reason + "}";
    }
  }

  public interface Listener
  {
    void onPostureResolved(Decision decision);
  }

  /** Runs layout-info callbacks inline on the calling thread. */
  private final Executor mainExecutor = new Executor()
  {
    @Override
    public void execute(Runnable command)
    {
      command.run();
    }
  };

  private Listener listener;
  private WindowInfoTrackerCallbackAdapter adapter;
  private Activity attachedActivity;

  /** Guards against double-subscribing to the same activity. */
  private boolean started = false;

  /**
   * False once the Jetpack WindowManager library failed on this device.
   * After that every decision comes from the window-size fallback.
   */
  private boolean windowLibAvailable = true;

  /** Raw folding-feature state, tracked independently from {@link Decision#split}. */
  private boolean unfolded = false;

  private Decision lastDecision;

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

  /** Re-reads metrics and WindowLayoutInfo (e.g. after rotation). */
  public void refresh(Activity activity)
  {
    // On a same-shape host resize, rescale the cached decision to the new host
    // width. If the shape flipped (landscape<->portrait), leave it alone and
    // wait for the next layout-info decision.
    if (lastDecision != null)
    {
      int hostW = hostWidth(activity);
      int hostH = hostHeight(activity);
      // The shape check runs only when both heights are known. Otherwise the width branch below
      // decides, even across a rotation.
      if (lastDecision.hostHeightPx > 0 && hostH > 0
          && lastDecision.isLandscape() != (hostW > hostH))
      {
        Log.i(TAG, "foldPosture refresh: shape flipped, skip rescale (was "
            + lastDecision.hostWidthPx + "x" + lastDecision.hostHeightPx
            + " now " + hostW + "x" + hostH + ")");
        FoldAdaptDebugOverlay.append("posture shape flipped "
            + lastDecision.hostWidthPx + "x" + lastDecision.hostHeightPx
            + " -> " + hostW + "x" + hostH);
      }
      else if (hostW > 0 && hostW != lastDecision.hostWidthPx)
      {
        // Full-screen decisions keep FULL_WIDTH; split decisions scale with host width.
        int scaledContentW = lastDecision.split
            ? Math.round(hostW * ((float)lastDecision.contentWidthPx
                / lastDecision.hostWidthPx))
            : FULL_WIDTH;
        // Example: content 400 of host 1000, and the host grows to 1200. The result is round(1200
        // * 0.4) = 480.
        Decision next = new Decision(lastDecision.split, scaledContentW, hostW,
            hostH, lastDecision.hingeVertical, lastDecision.reason + "+rescaled");
        // This emits the rescaled decision now. The restart below then produces a fresh
        // layout-info decision.
        emit(next);
      }
    }

    // After a library failure it is never retried. Every refresh reports a full-width decision
    // from the window size.
    if (!windowLibAvailable)
    {
      unfolded = false;
      emit(fallbackDecision(activity, false, "refresh-windowLibUnavailable"));
      return;
    }
    try
    {
      // stop must come first. start returns early while it is already attached to the same
      // activity, so without stop nothing would re-subscribe.
      stop();
      start(activity);
    }
    catch (Throwable t)
    {
      // A missing WindowManager must not crash the game.
      Log.w(TAG, "FoldPostureResolver: refresh failed, using size fallback", t);
      windowLibAvailable = false;
      unfolded = false;
      emit(fallbackDecision(activity, false, "refresh-failed"));
    }
  }

  public Decision getLastDecision()
  {
    return lastDecision;
  }

  /**
   * Raw "is a folding feature present" flag, tracked independently of
   * {@link Decision#split}.
   */
  public boolean isUnfolded()
  {
    return unfolded;
  }

  public void start(Activity activity)
  {
    // A repeat call for the same activity does nothing. A different activity first detaches the
    // previous one.
    if (started && attachedActivity == activity)
    {
      return;
    }
    stop();
    attachedActivity = activity;
    // This is set before the library check, so the fallback path also counts as started.
    started = true;

    if (!windowLibAvailable)
    {
      unfolded = false;
      emit(fallbackDecision(activity, false, "windowLibUnavailable"));
      return;
    }

    try
    {
      WindowInfoTracker tracker = WindowInfoTracker.getOrCreate(
          activity.getApplicationContext());

      adapter = new WindowInfoTrackerCallbackAdapter(tracker);

      final Activity hostActivity = activity;
      Consumer<WindowLayoutInfo> consumer = new Consumer<WindowLayoutInfo>()
      {
        @Override
        public void accept(WindowLayoutInfo info)
        {
          // Raw fold state, independent of split gating.
          unfolded = (findAnyFold(info) != null);
          Decision next = resolve(hostActivity, info);
          emit(next);
        }
      };
      layoutInfoConsumer = consumer;

      adapter.addWindowLayoutInfoListener(activity, mainExecutor, consumer);
    }
    catch (Throwable t)
    {
      // WindowManager-library failure must not crash the game: fall back to
      // window-size decisions and stop using the library.
      Log.w(TAG, "FoldPostureResolver: WindowManager unavailable, using size fallback", t);
      // This is permanent for this instance. Later start and refresh calls go straight to the size
      // fallback.
      windowLibAvailable = false;
      adapter = null;
      layoutInfoConsumer = null;
      unfolded = false;
      emit(fallbackDecision(activity, false, "windowLibUnavailable"));
    }
  }

  private Consumer<WindowLayoutInfo> layoutInfoConsumer;

  public void stop()
  {
    // Repeated calls are allowed. With nothing registered, this only clears fields. A failed
    // removal is logged, and the fields are still cleared.
    if (adapter != null && layoutInfoConsumer != null)
    {
      try
      {
        adapter.removeWindowLayoutInfoListener(layoutInfoConsumer);
      }
      catch (Throwable t)
      {
        Log.w(TAG, "FoldPostureResolver: removeWindowLayoutInfoListener failed", t);
      }
    }
    adapter = null;
    layoutInfoConsumer = null;
    attachedActivity = null;
    started = false;
  }

  private void emit(Decision next)
  {
    // A change in unfolded alone still emits, even when the decision itself is identical.
    if (lastDecision != null
        && lastDecision.split == next.split
        && lastDecision.contentWidthPx == next.contentWidthPx
        && lastDecision.hostWidthPx == next.hostWidthPx
        && lastDecision.hingeVertical == next.hingeVertical
        && unfolded == lastUnfolded)
    {
      return;
    }
    // This is updated only when a decision is actually emitted.
    lastUnfolded = unfolded;
    Log.i(TAG, "foldPosture " + next);
    FoldAdaptDebugOverlay.append("posture unfolded=" + unfolded + " " + next);
    lastDecision = next;
    if (listener != null)
    {
      listener.onPostureResolved(next);
    }
  }

  /** Drops the cached decision so the next posture event always emits. */
  public void invalidate()
  {
    // lastUnfolded is kept. With lastDecision null, the guard in emit cannot match, so the next
    // emit always passes.
    lastDecision = null;
  }

  /**
   * Most recently reported {@code unfolded} value, paired with
   * {@link #lastDecision} for the change-detection guard in {@link #emit}.
   */
  private boolean lastUnfolded = false;

  /**
   * Returns the first FoldingFeature of any orientation or state. Returns null for null info or an
   * empty feature list.
   */
  static FoldingFeature findAnyFold(WindowLayoutInfo info)
  {
    if (info == null)
    {
      return null;
    }
    List<DisplayFeature> features = info.getDisplayFeatures();
    if (features == null || features.isEmpty())
    {
      return null;
    }
    for (DisplayFeature feature : features)
    {
      if (feature instanceof FoldingFeature)
      {
        return (FoldingFeature)feature;
      }
    }
    return null;
  }

  static Decision resolve(Activity activity, WindowLayoutInfo info)
  {
    int hostW = hostWidth(activity);
    int hostH = hostHeight(activity);
    // Non-null only for vertical bounds that are not half-open.
    FoldingFeature hinge = findBookModeHinge(info);

    if (info != null && !info.getDisplayFeatures().isEmpty())
    {
      Log.i(TAG, "foldPosture features=" + info.getDisplayFeatures()
          + " host=" + hostW + "x" + hostH
          + " physical=" + Arrays.toString(physicalSize(activity))
          + " chosen=" + (hinge == null ? "none" : hinge.getBounds().toString()));
      FoldAdaptDebugOverlay.append("features=" + info.getDisplayFeatures()
          + " host=" + hostW + "x" + hostH
          + " physical=" + Arrays.toString(physicalSize(activity))
          + " chosen=" + (hinge == null ? "none" : hinge.getBounds().toString()));
    }

    // A vertical, fully open hinge is the book-mode signal. With split disabled
    // the decision is always full screen; the hinge only feeds hingeVertical.
    boolean verticalHinge = (hinge != null);
    // Both branches give split=false and FULL_WIDTH. A hinge with unknown host width still reports
    // hingeVertical=true, with reason "full-noHostWidth".
    if (hinge != null && hostW > 0)
    {
      return fallbackDecision(activity, true,
          BOOK_MODE_SPLIT_ENABLED ? "bookMode" : "bookModeSplitOff");
    }
    return fallbackDecision(activity, verticalHinge,
        hinge == null ? "noHinge" : "noHostWidth");
  }

  /**
   * This is the only place decisions are built here. The result is always unsplit and FULL_WIDTH,
   * with reason prefixed "full-", e.g. "full-noHinge".
   */
  private static Decision fallbackDecision(Activity activity, boolean hingeVertical, String reason)
  {
    return new Decision(false, FULL_WIDTH, hostWidth(activity), hostHeight(activity),
        hingeVertical, "full-" + reason);
  }

  /**
   * Returns the first vertical folding feature that is not half-open, or null
   * if there is none.
   */
  private static FoldingFeature findBookModeHinge(WindowLayoutInfo info)
  {
    if (info == null)
    {
      return null;
    }
    List<DisplayFeature> features = info.getDisplayFeatures();
    if (features == null || features.isEmpty())
    {
      return null;
    }
    for (DisplayFeature feature : features)
    {
      if (!(feature instanceof FoldingFeature))
      {
        continue;
      }
      FoldingFeature folding = (FoldingFeature)feature;
      Rect bounds = folding.getBounds();
      if (bounds == null)
      {
        continue;
      }
      // Only vertical creases count.
      if (bounds.width() >= bounds.height())
      {
        continue;
      }
      if (isNotFullyOpen(folding))
      {
        continue;
      }
      return folding;
    }
    return null;
  }

  /**
   * Reads the fold state from the feature's string form (HALF_OPENED / FLAT);
   * when neither appears, falls back to {@link FoldingFeature#isSeparating()}.
   */
  private static boolean isNotFullyOpen(FoldingFeature folding)
  {
    // HALF_OPENED is tested before FLAT, so a string containing both counts as not fully open.
    String stateName = folding == null ? null : String.valueOf(folding);
    if (stateName != null)
    {
      if (stateName.contains("HALF_OPENED"))
      {
        return true;
      }
      if (stateName.contains("FLAT"))
      {
        return false;
      }
    }
    return folding.isSeparating();
  }

  private static int hostWidth(Activity activity)
  {
    // Prefer the current window metrics (API 30+), else the decor view width.
    int w = 0;
    // Any exception from the API 30 path is swallowed. The decor view width is used instead, and
    // it is 0 before the first layout pass.
    if (Build.VERSION.SDK_INT >= 30)
    {
      try
      {
        Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        if (bounds.width() > 0)
        {
          w = bounds.width();
        }
      }
      catch (Throwable ignored)
      {
      }
    }
    if (w <= 0)
    {
      View root = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
      if (root != null)
      {
        w = root.getWidth();
      }
    }
    return w;
  }

  /**
   * Mirrors hostWidth. A result of 0 means unknown.
   */
  private static int hostHeight(Activity activity)
  {
    // Prefer the current window metrics (API 30+), else the decor view height.
    int h = 0;
    if (Build.VERSION.SDK_INT >= 30)
    {
      try
      {
        Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        if (bounds.height() > 0)
        {
          h = bounds.height();
        }
      }
      catch (Throwable ignored)
      {
      }
    }
    if (h <= 0)
    {
      View root = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
      if (root != null)
      {
        h = root.getHeight();
      }
    }
    return h;
  }

  /**
   * Physical panel size as (short side, long side), independent of the current
   * window orientation; null if unknown.
   *
   * <ul>
   *   <li>API 30+ : {@code Activity.getDisplay().getRealSize}.</li>
   *   <li>Otherwise : {@code WindowManager.getDefaultDisplay().getRealMetrics}.</li>
   * </ul>
   */
  private static int[] physicalSize(Activity activity)
  {
    try
    {
      if (Build.VERSION.SDK_INT >= 30)
      {
        Display display = activity.getDisplay();
        if (display != null)
        {
          Point size = new Point();
          display.getRealSize(size);
          // Sorting makes the result orientation-independent. 2208x1840 and 1840x2208 both give
          // [1840, 2208].
          if (size.x > 0 && size.y > 0)
          {
            return new int[]
            {Math.min(size.x, size.y), Math.max(size.x, size.y)};
          }
        }
      }

      // Reached below API 30, or when getDisplay was null or reported a zero size.
      @SuppressWarnings("deprecation")
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getRealMetrics(dm);
      if (dm.widthPixels > 0 && dm.heightPixels > 0)
      {
        return new int[]
        {Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels)};
      }
    }
    catch (Throwable t)
    {
      Log.w(TAG, "FoldPostureResolver: physicalSize failed", t);
    }
    return null;
  }

  /**
   * Maps a hinge's left edge into window space: when the hinge bounds are
   * taller than the host window, the coordinate is scaled by
   * {@code hostH / boundsHeight}. Otherwise, or when sizes are unknown, the
   * left edge is returned unchanged.
   */
  private static int normalizeToWindowSpace(Rect boundsCoord, int hostW, int hostH, int[] physical)
  {
    int hx = boundsCoord.left;
    // physical only gates this step and feeds the log. Its values never change the result.
    if (hostW <= 0 || hostH <= 0 || physical == null || physical[0] <= 0)
    {
      return hx;
    }

    // The +1 tolerates a one-pixel overshoot. Example: left 1100, bounds height 2200, host height
    // 1100 gives round(1100 * 0.5) = 550.
    if (boundsCoord.height() <= hostH + 1)
    {
      return hx;
    }

    int fixed = Math.round(hx * ((float)hostH / boundsCoord.height()));
    Log.i(TAG, "foldPosture normalize hinge " + hx + "->" + fixed
        + " (boundsH=" + boundsCoord.height() + " hostH=" + hostH
        + " physical=" + physical[0] + "x" + physical[1] + ")");
    return fixed;
  }

}
