/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a spinner without
 * text while something loads.
 */
package com.naver.glink.android.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setIndeterminate(true);
    }
}
