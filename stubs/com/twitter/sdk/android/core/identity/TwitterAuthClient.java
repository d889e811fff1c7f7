/*
 * Stand-in for the Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core), whose
 * sign-in service is not rebuilt: authorize opens the sign-in screen for result (request code 140);
 * a RESULT_OK answer signs in the device's plain local account (a user id made once and kept in
 * this app's preferences) with a fresh token, any other answer fails.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    private Callback<TwitterSession> pending;
    private Context context;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.twitter.local_account", Context.MODE_PRIVATE);
        long userId = prefs.getLong("user_id", 0);
        if (userId == 0) {
            userId = 1 + (new Random().nextLong() & Long.MAX_VALUE) % 1_000_000_000_000L;
            prefs.edit().putLong("user_id", userId).apply();
        }
        callback.success(new Result<>(new TwitterSession(userId, "player" + userId, UUID.randomUUID().toString())));
    }
}
