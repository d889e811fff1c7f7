package org.dalvaria.IF;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.window.embedding.ActivityEmbeddingController;
import androidx.window.embedding.ActivityFilter;
import androidx.window.embedding.EmbeddingAspectRatio;
import androidx.window.embedding.EmbeddingRule;
import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitAttributes;
import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.embedding.SplitRule;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Configures AndroidX Activity Embedding so the chat activities can render
 * alongside {@code IF}.
 *
 * <ul>
 *   <li>Book mode → a split pair rule (IF + chat activities) and a placeholder
 *       rule are installed; chat launches get FLAG_ACTIVITY_NEW_TASK removed.</li>
 *   <li>Otherwise → empty ruleset.</li>
 * </ul>
 *
 * <p>Installed from {@link FoldSplitInitProvider}'s {@code onCreate}.</p>
 */
public final class FoldSplitRules
{
  private static final String TAG = "COK_IF";
  private static final String GAME_ACTIVITY_CLASS = "org.dalvaria.IF.IF";
  private static final String PLACEHOLDER_ACTIVITY_CLASS = "org.dalvaria.IF.FoldPanePlaceholderActivity";

  /** 可與 IF 分割顯示的 ChatActivity 類別。 */
  private static final String[] CHAT_ACTIVITY_CLASSES = {
      "com.dalrolio.ecg.chatui.activity.ChatMainActivity",
      "com.dalrolio.ecg.chatui.activity.ChatActivity",
      "com.dalrolio.chatservice.view.ChatActivity",
  };

  /**
   * Set before the try, so a failed install is not retried and available stays false.
   */
  private static boolean installed = false;
  private static boolean available = false;

  /**
   * Context captured in {@link #install(Context)},讓 `updateForPosture`
   * 不用帶 Context 參數就能 setRules。
   */
  private static Context appContext;

  /**
   * Requested posture, and whether the last {@code setRules} call placed the
   * book-mode rules, so {@link #updateForPosture} can early-return on no-op
   * posture events.
   */
  private static volatile boolean bookMode = false;
  /**
   * Updated only after setRules succeeds, so a failed switch is attempted again on the next call
   * with the same posture.
   */
  private static boolean bookModeApplied = false;

  private FoldSplitRules()
  {
  }

  /**
   * 只跑一次:以空規則初始化 RuleController,並記錄 split support 狀態。
   */
  public static synchronized void install(Context context)
  {
    if (installed)
    {
      return;
    }
    installed = true;

    // Prefer the application context so the static field does not pin a short-lived context.
    Context app = context.getApplicationContext();
    if (app != null)
    {
      context = app;
    }
    appContext = context;

    try
    {
      // 先以空規則裝入;book mode 時才換上 full rules。
      RuleController.getInstance(context).setRules(Collections.<EmbeddingRule>emptySet());
      // Set once the empty ruleset is accepted, before the support status is read.
      available = true;
      SplitController.SplitSupportStatus splitSupport =
          SplitController.getInstance(appContext).getSplitSupportStatus();
      Log.i(TAG, "FoldSplitRules ready splitSupport=" + splitSupport);

      if (splitSupport == null || splitSupport != SplitController.SplitSupportStatus.SPLIT_AVAILABLE)
      {
        Log.e(TAG, "FoldSplitRules: splits unavailable (" + splitSupport + "). "
            + "Every rule above was discarded. Splits stay disabled unless "
            + "android.window.PROPERTY_ACTIVITY_EMBEDDING_SPLITS_ENABLED is "
            + "declared in AndroidManifest.xml.");
      }
    }
    catch (Throwable t)
    {
      available = false;
      Log.w(TAG, "FoldSplitRules: Activity Embedding unavailable", t);
    }
  }

  /**
   * Posture 切換入口: book mode 換上 full rules,非 book mode 換回空 set。
   * 同值呼叫 early-return。
   */
  public static synchronized void updateForPosture(boolean bookMode)
  {
    // Before a successful install the request is dropped, and bookMode is not recorded either.
    if (!available || appContext == null)
    {
      return;
    }
    // Recorded before the no-op check, so prepareIntentForSplit follows the requested posture even
    // if setRules below fails.
    FoldSplitRules.bookMode = bookMode;
    if (bookMode == bookModeApplied)
    {
      return;
    }
    try
    {
      Set<EmbeddingRule> target = bookMode
          ? buildRules(appContext)
          : Collections.<EmbeddingRule>emptySet();
      RuleController.getInstance(appContext).setRules(target);
      bookModeApplied = bookMode;
      Log.i(TAG, "FoldSplitRules posture bookMode=" + bookMode + " rules=" + target.size());
    }
    catch (Throwable t)
    {
      Log.w(TAG, "FoldSplitRules: updateForPosture failed", t);
    }
  }

  private static Set<EmbeddingRule> buildRules(Context context)
  {
    String pkg = context.getPackageName();
    ComponentName primary = new ComponentName(pkg, GAME_ACTIVITY_CLASS);
    // Filter by class only. finishPrimaryWithSecondary=NEVER keeps IF alive
    // when the user closes a chat activity.
    Set<SplitPairFilter> filters = new HashSet<SplitPairFilter>();
    // One filter per chat class. A null action matches any intent action.
    for (String chatClass : CHAT_ACTIVITY_CLASSES) {
      filters.add(new SplitPairFilter(primary,
          new ComponentName(pkg, chatClass), /*secondaryIntentAction*/ null));
    }

    // The split follows the hinge position, with pane order following the locale's layout
    // direction.
    SplitAttributes splitAttrs = new SplitAttributes.Builder()
        .setSplitType(SplitAttributes.SplitType.SPLIT_TYPE_HINGE)
        .setLayoutDirection(SplitAttributes.LayoutDirection.LOCALE)
        .build();

    // Zero minimums and ALWAYS_ALLOW remove the size and aspect gates, so the pair splits whenever
    // these rules are installed.
    SplitPairRule pairRule = new SplitPairRule.Builder(filters)
        .setMinSmallestWidthDp(0)
        .setMinWidthDp(0)
        .setMinHeightDp(0)
        .setFinishPrimaryWithSecondary(SplitRule.FinishBehavior.NEVER)
        .setFinishSecondaryWithPrimary(SplitRule.FinishBehavior.NEVER)
        .setClearTop(false)
        .setMaxAspectRatioInPortrait(EmbeddingAspectRatio.ALWAYS_ALLOW)
        .setMaxAspectRatioInLandscape(EmbeddingAspectRatio.ALWAYS_ALLOW)
        .setDefaultSplitAttributes(splitAttrs)
        .build();

    Intent placeholderIntent = new Intent();
    placeholderIntent.setComponent(new ComponentName(pkg, PLACEHOLDER_ACTIVITY_CLASS));
    // Placeholder for the primary activity when no chat activity is beside it. ADJACENT finishes the
    // primary with the placeholder only while they are shown side by side.
    SplitPlaceholderRule placeholderRule = new SplitPlaceholderRule.Builder(
        Collections.<ActivityFilter>singleton(
            new ActivityFilter(primary, /*intentAction*/ null)),
        placeholderIntent)
        .setMinSmallestWidthDp(0)
        .setMinWidthDp(0)
        .setMinHeightDp(0)
        .setSticky(true)
        .setFinishPrimaryWithPlaceholder(SplitRule.FinishBehavior.ADJACENT)
        .setMaxAspectRatioInPortrait(EmbeddingAspectRatio.ALWAYS_ALLOW)
        .setMaxAspectRatioInLandscape(EmbeddingAspectRatio.ALWAYS_ALLOW)
        .setDefaultSplitAttributes(splitAttrs)
        .build();

    Set<EmbeddingRule> rules = new HashSet<EmbeddingRule>();
    rules.add(pairRule);
    rules.add(placeholderRule);
    return rules;
  }

  public static boolean isAvailable()
  {
    return available;
  }

  /** Posture last requested through {@link #updateForPosture}. */
  public static boolean isBookMode()
  {
    return bookMode;
  }

  /**
   * True when the given activity is currently hosted in an activity-embedding
   * container, resolved via {@link ActivityEmbeddingController#isActivityEmbedded}.
   */
  public static boolean isEmbedded(Activity activity)
  {
    // Returns false before a successful install, or if the controller throws.
    if (!available)
    {
      return false;
    }
    try
    {
      return ActivityEmbeddingController.getInstance(activity).isActivityEmbedded(activity);
    }
    catch (Throwable t)
    {
      Log.w(TAG, "FoldSplitRules: isActivityEmbedded failed", t);
      return false;
    }
  }

  /**
   * Chat intent normalizer:book mode 下,目標為 ChatActivity 時把
   * `FLAG_ACTIVITY_NEW_TASK` 從 intent 裡抹掉,讓它留在 IF 的 task 中。
   *
   * <p>非 book mode 或 target component 不是 ChatActivity 時不動。</p>
   */
  public static Intent prepareIntentForSplit(Intent chatIntent)
  {
    // The intent is mutated in place, and the same object is always returned.
    if (!available) return chatIntent;
    if (!bookMode) return chatIntent;
    ComponentName cn = chatIntent.getComponent();
    if (cn == null) return chatIntent;
    String targetCls = cn.getClassName();
    for (String chatCls : CHAT_ACTIVITY_CLASSES) {
      // Only an exact class-name match. Every other flag is left untouched.
      if (chatCls.equals(targetCls)) {
        int flags = chatIntent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
          chatIntent.setFlags(flags & ~Intent.FLAG_ACTIVITY_NEW_TASK);
          Log.i(TAG, "FoldSplitRules dropped FLAG_ACTIVITY_NEW_TASK for " + targetCls);
        }
        return chatIntent;
      }
    }
    return chatIntent;
  }
}
