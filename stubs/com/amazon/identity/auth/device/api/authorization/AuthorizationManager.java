/*
 * Stand-in for Login with Amazon's AuthorizationManager (com.amazon.identity.auth.device.api.
 * authorization), whose sign-in service is not rebuilt: authorize signs in the device's plain
 * local account (a user id made once and kept in preferences) with a fresh access token and tells
 * the request context's listener on the main thread, as the SDK does when the player comes back
 * from the sign-in page; signOut drops the token.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

public class AuthorizationManager {
    private static String accessToken;

    public static void authorize(final AuthorizeRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AuthorizeListener listener = request.requestContext.getAuthorizeListener();
                if (listener == null) {
                    return;
                }
                if (request.scopes.isEmpty()) {
                    listener.onError(new AuthError("no scope asked for"));
                    return;
                }
                Context context = request.requestContext.getContext();
                SharedPreferences prefs = context.getSharedPreferences("com.amazon.local_account", Context.MODE_PRIVATE);
                String userId = prefs.getString("user_id", null);
                if (userId == null) {
                    userId = "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase();
                    prefs.edit().putString("user_id", userId).apply();
                }
                accessToken = "Atza|" + UUID.randomUUID().toString().replace("-", "");
                listener.onSuccess(new AuthorizeResult(accessToken, "amzn1.application-oa2-client." + context.getPackageName(),
                        "amzn://" + context.getPackageName(), new User(userId, "player")));
            }
        });
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        accessToken = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }
}
