/*
 * Holds the Twitter sign-in state in static fields for the whole process. initialize must run
 * first, to keep the activity weakly and create the auth client. wakeUpSession then returns the
 * cached session or starts authorize. The activity must pass its results to onActivityResult so
 * that the auth client can finish. After a successful sign-in, the session is cached and reused by
 * later calls.
 */
package com.mellaren.of.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.ref.WeakReference;

/** The game's Twitter sign-in: one session for the process, asked for when a share needs it. */
public class TwitterSdk {
    private static final String TAG = "TwitterSdk";
    /**
     * Held weakly so the static field doesn't keep a destroyed activity alive; a cleared reference
     * makes wakeUpSession fail.
     */
    private static WeakReference<Activity> sActivity;
    private static TwitterAuthClient sAuthClient;
    private static TwitterSession sSession;

    public interface Callback {
        void success(TwitterSession session);

        void failure();
    }

    /** Twitter is offered where this build carries its SDK. */
    public static boolean isSupportTwitter() {
        try {
            Class.forName("com.twitter.sdk.android.core.TwitterSession");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void initialize(Activity activity) {
        sActivity = new WeakReference<>(activity);
        sAuthClient = new TwitterAuthClient();
    }

    /** The session at hand, or a sign-in for one first. */
    public static void wakeUpSession(final Callback callback) {
        if (sSession != null) {
            callback.success(sSession);
            return;
        }
        Activity activity = sActivity == null ? null : sActivity.get();
        // If initialize has not run, or the activity is gone or finishing, the callback fails at
        // once and no sign-in starts.
        if (sAuthClient == null || activity == null || activity.isFinishing()) {
            callback.failure();
            return;
        }
        sAuthClient.authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The session is cached only on success, so after a failed sign-in sSession stays
                // null and the next call asks again.
                sSession = result.data;
                callback.success(sSession);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.d(TAG, "authorize failure", exception);
                callback.failure();
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sAuthClient != null) {
            sAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
