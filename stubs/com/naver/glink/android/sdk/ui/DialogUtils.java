/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: alert and confirm
 * dialogs.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogUtils {
    public interface ConfirmCallback {
        void onConfirm(DialogInterface dialog, int which);
    }

    public static void showAlert(FragmentManager fragmentManager, String message) {
        MessageDialog.of(message, null).show(fragmentManager, "glink.alert");
    }

    public static void showConfirm(FragmentManager fragmentManager, String message, ConfirmCallback callback) {
        MessageDialog.of(message, callback).show(fragmentManager, "glink.confirm");
    }

    public static class MessageDialog extends DialogFragment {
        private ConfirmCallback callback;

        static MessageDialog of(String message, ConfirmCallback callback) {
            MessageDialog dialog = new MessageDialog();
            Bundle arguments = new Bundle();
            arguments.putString("message", message);
            dialog.setArguments(arguments);
            dialog.callback = callback;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString("message"));
            if (callback == null) {
                return builder.setPositiveButton(android.R.string.ok, null).create();
            }
            final ConfirmCallback confirm = callback;
            return builder.setPositiveButton(android.R.string.ok, confirm::onConfirm)
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }
}
