/*
 * Shows a message dialog with one confirm button over the current activity, built on the UI thread
 * so showDialog can be called from any thread.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.LanguageManager;

/** A prompt the game asks chat to show over the current screen. */
public class NativeDialogHelper {
    public static void showDialog(final String msg, final boolean cancelable) {
        final Activity activity = ChatServiceController.getCurrentActivity();
        // Without a live activity the prompt is dropped, not queued.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm button has no listener, so pressing it only closes the dialog.
                new AlertDialog.Builder(activity).setMessage(msg).setCancelable(cancelable)
                        .setPositiveButton(LanguageManager.getLangByKey("confirm"), null).show();
            }
        });
    }
}
