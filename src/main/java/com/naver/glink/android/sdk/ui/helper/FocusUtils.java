/*
 * Finds the EditText that currently holds focus and hides the soft keyboard for it. It looks first
 * at the activity's focused view. Outside embedded mode it also looks at the dialog of the root
 * fragment.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.naver.glink.android.sdk.GlinkSdk;

public class FocusUtils {

  public static EditText getFocusedEditText(Activity activity) {
    if (activity == null) {
      return null;
    }

    View currentFocus = activity.getCurrentFocus();

    if (currentFocus instanceof EditText) {
      return (EditText) currentFocus;
    }

    if (!GlinkSdk.isEmbeddedMode()) {
      // Assumes the fragment registered under ROOT_FRAGMENT_TAG is a DialogFragment; a missing
      // fragment or one with no dialog yields null.
      DialogFragment dialogFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(FragmentStack.ROOT_FRAGMENT_TAG);
      if (dialogFragment == null || dialogFragment.getDialog() == null) {
        return null;
      }

      View dialogCurrentFocus = dialogFragment.getDialog().getWindow().getCurrentFocus();
      if (dialogCurrentFocus instanceof EditText) {
        return (EditText) dialogCurrentFocus;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public static void hideKeyboard(Activity activity) {
    if (activity == null) {
      return;
    }
    // A null result from getFocusedEditText makes hideSoftInput return without doing anything.
    hideSoftInput(activity, getFocusedEditText(activity));
  }

  public static void hideSoftInput(Activity activity, EditText editText) {
    if (activity == null || editText == null) {
      return;
    }

    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    // Clearing focus after hiding means getFocusedEditText no longer finds this field.
    editText.clearFocus();
  }
}
