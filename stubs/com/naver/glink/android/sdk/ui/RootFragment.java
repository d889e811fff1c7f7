/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the SDK's root when
 * it runs as a dialog over the game (not embedded); dimming darkens what lies behind it.
 */
package com.naver.glink.android.sdk.ui;

import android.app.DialogFragment;
import android.view.WindowManager;

public class RootFragment extends DialogFragment {
    public void setDimmed(boolean dimmed) {
        if (getDialog() == null) {
            return;
        }
        if (dimmed) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
