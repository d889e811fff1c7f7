/*
 * Shows plain-text tips in dialogs that close themselves after a delay. The two-argument
 * showTipDialog keeps its last tip, so the next one replaces it. getActivity finds the activity
 * behind a wrapped context.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Short-lived dialogs. */
public class DialogHelper {
    /** Shows a tip that closes itself after durationMS. */
    public static Dialog showTipDialog(Context context, String tip, long durationMS) {
        final Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText(tip);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.argb(220, 40, 40, 40));
        text.setPadding(32, 24, 32, 24);
        dialog.setContentView(text);
        dialog.show();
        // The main looper's handler runs the dismissal on the UI thread; the isShowing check
        // covers a tip already closed by hand.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        }, durationMS);
        return dialog;
    }

    /**
     * Last tip shown by the two-argument showTipDialog; null once hidden.
     */
    private static Dialog tipDialog;

    /** The activity a context stands for, or null. */
    public static android.app.Activity getActivity(Context context) {
        // Unwraps base contexts until an Activity appears; a context that isn't a ContextWrapper,
        // or a chain with no activity, gives null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof android.app.Activity) {
                return (android.app.Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows a tip, closing the one shown before. */
    public static void showTipDialog(Context context, String tip) {
        hideTipDialog();
        tipDialog = showTipDialog(context, tip, 2000);
    }

    public static void hideTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = null;
    }
}
