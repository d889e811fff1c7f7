/*
 * Stand-in for the Facebook Android SDK's login screen (com.facebook.FacebookActivity), whose
 * sign-in service is not rebuilt: it signs in the device's plain local account (a user id made
 * once and kept in this app's preferences) and answers a fresh access token for it, valid 60 days.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_EXPIRES = "com.facebook.expires";
    private static final long VALID_MILLIS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.facebook.local_account", MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(1_000_000_000_000L + (new Random().nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
            prefs.edit().putString("user_id", userId).apply();
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + VALID_MILLIS));
        finish();
    }
}
