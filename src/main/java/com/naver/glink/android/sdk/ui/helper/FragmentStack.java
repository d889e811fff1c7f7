/*
 * Manages the SDK's fragment back stack with three tags. The first fragment goes under
 * BACK_STACK_TAG, and a listener closes the SDK once that entry leaves the stack. Write screens go
 * under WRITE_BACK_STACK_TAG inside the contents container. Popping to BACK_STACK_TAG closes the
 * SDK instead of popping. writeMode is a static flag kept here that navigateBack reads.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ActivityUtils;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.naver.glink.android.sdk.ui.write.WriteFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentStack {

  public static final String ROOT_FRAGMENT_TAG = "glink.root.fragment";

  public static final String BACK_STACK_TAG = "glink.back_stack";

  public static final String WRITE_BACK_STACK_TAG = "glink.write.back_stack";

  private static boolean writeMode = false;

  public static void addFragment(final Activity activity, Fragment fragment, final FragmentManager fragmentManager) {
    if (fragmentManager == null) {
      return;
    }
    // The fragment is tagged with its class name and placed in R.id.glink, under BACK_STACK_TAG.
    fragmentManager.beginTransaction()
        .add(R.id.glink, fragment, fragment.getClass().getName())
        .addToBackStack(BACK_STACK_TAG)
        .commit();

    // Each call registers its own listener; once no BACK_STACK_TAG entry remains it closes the SDK
    // and unregisters itself, so it fires only once.
    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override public void onBackStackChanged() {
        if (!containsBackStackEntry(fragmentManager, BACK_STACK_TAG)) {
          GlinkSdk.close(activity);
          fragmentManager.removeOnBackStackChangedListener(this);
        }
      }
    });
  }

  public static void clearBackStack(FragmentManager fragmentManager) {
    if (fragmentManager == null) {
      return;
    }

    // Tabs are cleared before the pop.
    TabManager.clear(fragmentManager);

    if (getBackStackNames(fragmentManager).contains(BACK_STACK_TAG)) {
      // Flag 1 is POP_BACK_STACK_INCLUSIVE: the BACK_STACK_TAG entry itself is removed along with
      // everything above it, right away.
      fragmentManager.popBackStackImmediate(BACK_STACK_TAG, 1);
    }
  }

  public static void addWriteFragment(Activity activity, WriteFragment fragment) {
    FragmentManager fragmentManager = GlinkSdk.getFragmentManager(activity);
    if (fragmentManager == null) {
      return;
    }

    // A write screen is added only when a tab is open.
    if (TabManager.getCurrentTab() == null) {
      return;
    }

    fragmentManager.beginTransaction()
        .add(R.id.glink_contents, fragment, WriteFragment.class.getName())
        .addToBackStack(WRITE_BACK_STACK_TAG)
        .commit();
  }

  public static void navigateBack(Activity activity) {
    if (isTabsEmpty()) {
      GlinkSdk.close(activity);
      return;
    }

    // Both branches pop to WRITE_BACK_STACK_TAG; only when checkState returns false and write mode
    // is set is GlinkSdk.onWriteClosed also called.
    if (!ActivityUtils.checkState(activity) && FragmentStack.isWriteMode()) {
      popBackStackTo(activity, GlinkSdk.getFragmentManager(activity), WRITE_BACK_STACK_TAG);
      GlinkSdk.onWriteClosed(activity);
    } else {
      popBackStackTo(activity, GlinkSdk.getFragmentManager(activity), WRITE_BACK_STACK_TAG);
    }
  }

  public static boolean isTabsEmpty() {
    return TabManager.getCurrentTab() == null;
  }

  public static boolean isWriteMode() {
    return writeMode;
  }

  public static void setWriteMode(boolean writeMode) {
    FragmentStack.writeMode = writeMode;
  }

  public static boolean containsBackStackEntry(FragmentManager fragmentManager, String name) {
    return getBackStackNames(fragmentManager).contains(name);
  }

  /**
   * Names are listed from the bottom entry (index 0) to the top; a null manager gives an empty
   * list, so containsBackStackEntry is then false.
   */
  public static List<String> getBackStackNames(FragmentManager fragmentManager) {
    if (fragmentManager == null) {
      return Collections.emptyList();
    }

    List<String> names = new ArrayList<>();
    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
      String backStackName = fragmentManager.getBackStackEntryAt(i).getName();
      names.add(backStackName);
    }

    return names;
  }

  public static void popLastBackStack(Activity activity, FragmentManager fragmentManager) {
    if (activity == null || fragmentManager == null || fragmentManager.getBackStackEntryCount() == 0) {
      return;
    }
    // Uses the name of the topmost entry; if that is BACK_STACK_TAG, popBackStackTo closes the
    // SDK.
    popBackStackTo(activity, fragmentManager, fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
  }

  public static void popBackStackTo(Activity activity, FragmentManager fragmentManager, String backStackName) {
    if (TextUtils.equals(backStackName, BACK_STACK_TAG)) {
      GlinkSdk.close(activity);
    } else if (containsBackStackEntry(fragmentManager, backStackName)) {
      // Inclusive pop, queued asynchronously, removing the named entry and all entries above it;
      // unknown names are ignored.
      fragmentManager.popBackStack(backStackName, 1);
    }
  }
}
