/*
 * Counts taps on one view and, on the fifth tap within two seconds of the first, opens a dialog
 * with the current user id, the chat server info and the connection state.
 */
package com.dalrolio.ecg.chatui.developer;

import android.app.AlertDialog;
import android.view.View;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

/** Five quick taps on a chat title show the chat's state: player, chat server and connection. */
public class DeveloperClick implements View.OnClickListener {
    private static final long WINDOW_MS = 2000;
    private int count;
    private long first;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A tap more than two seconds after the window's first tap starts a new window; first
        // starts at 0, so the very first tap opens one.
        if (now - first > WINDOW_MS) {
            first = now;
            count = 0;
        }
        if (++count < 5) {
            return;
        }
        // The count resets but first is kept, so taps right after the dialog still count toward
        // the old window until it runs out.
        count = 0;
        new AlertDialog.Builder(v.getContext())
                .setMessage("uid: " + UserManager.getInstance().getCurrentUserId()
                        + "\nserver: " + WebSocketManager.getInstance().getCurrentServerInfo()
                        + "\nstate: " + WebSocketManager.getInstance().getState())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
