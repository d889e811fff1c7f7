/*
 * Holds stateless static helpers, each making one platform or Material Components call. They
 * create a ResourcesLoader, a FileSystemException or a FileSystemLoopException from a message,
 * read a Snackbar layout's root window insets or a TextInputLayout's autofill id, set an
 * AppBarLayout's keyboard navigation cluster flag, or pass autofill structure requests to a
 * TextInputLayout. m_3, m$1() and m$2 have empty bodies. Overloads of m and m$1 differ only in
 * their parameters, and since nothing is shared the calls can come in any order.
 */
package com.sina.weibo.sdk;

import android.content.res.loader.ResourcesLoader;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

public final class d$$ExternalSyntheticApiModelOutline0 {

  public static ResourcesLoader m() {
    return new ResourcesLoader();
  }

  public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
    return snackbarBaseLayout.getRootWindowInsets();
  }

  public static AutofillId m(TextInputLayout textInputLayout) {
    return textInputLayout.getAutofillId();
  }

  public static FileSystemException m(String s) {
    return new FileSystemException(s);
  }

  public static FileSystemLoopException m_2(String s) {
    return new FileSystemLoopException(s);
  }

  public static void m_3() {}

  public static void m(AppBarLayout appBarLayout, boolean keyboardCluster) {
    appBarLayout.setKeyboardNavigationCluster(keyboardCluster);
  }

  /**
   * Passes the structure and flags unchanged to the view's own autofill structure method.
   */
  public static void m(
      TextInputLayout textInputLayout, ViewStructure structure, int flags) {
    textInputLayout.onProvideAutofillStructure(structure, flags);
  }

  public static void m$1() {}

  /**
   * Same as the overload of m above, but calls the virtual-structure variant.
   */
  public static void m$1(
      TextInputLayout textInputLayout, ViewStructure structure, int flags) {
    textInputLayout.onProvideAutofillVirtualStructure(structure, flags);
  }

  public static void m$2() {}
}
