/*
 * Stand-in for the VK SDK's VK (com.vk.api.sdk), whose sign-in service and API are not rebuilt.
 * login opens the sign-in screen for result (request code 282); a RESULT_OK answer signs in the
 * device's plain local account (a user id made once and kept in preferences) with a fresh token,
 * RESULT_CANCELED cancels. wallPost is the API's wall.post on an in-memory wall: it numbers the
 * posts it keeps.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class VK {
    public static final int AUTH_REQUEST_CODE = 282;
    public static final String ACTION_AUTH = "com.vk.api.sdk.action.AUTH";
    private static final List<String> wall = new ArrayList<>();
    private static final List<VKTokenExpiredHandler> expiredHandlers = new ArrayList<>();
    private static Context context;
    private static VKAccessToken token;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
        expiredHandlers.add(handler);
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        if (context == null) {
            throw new IllegalStateException("VK.initialize was not called");
        }
        activity.startActivityForResult(new Intent(ACTION_AUTH).putExtra("scope", scopes.toString()), AUTH_REQUEST_CODE);
    }

    /** True when the result is the sign-in's answer. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onLoginFailed(new VKAuthException("User canceled the sign-in", resultCode == Activity.RESULT_CANCELED));
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.vk.local_account", Context.MODE_PRIVATE);
        int userId = prefs.getInt("user_id", 0);
        if (userId == 0) {
            userId = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            prefs.edit().putInt("user_id", userId).apply();
        }
        token = new VKAccessToken(userId, UUID.randomUUID().toString().replace("-", ""));
        callback.onLogin(token);
        return true;
    }

    /** wall.post for the signed-in user: the new post's id. */
    public static synchronized int wallPost(String message, String link, int photos) {
        if (token == null) {
            throw new IllegalStateException("not signed in");
        }
        wall.add(token.getUserId() + ": " + message + " " + link + " +" + photos + " photos");
        return wall.size();
    }
}
