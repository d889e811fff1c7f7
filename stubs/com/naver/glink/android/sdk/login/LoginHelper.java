/*
 * Stand-in for the forum ("cafe") SDK's sign-in, an outside sign-in service that is not rebuilt:
 * it signs in a plain local member, after the prompt when one is set.
 */
package com.naver.glink.android.sdk.login;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;
import com.naver.glink.android.sdk.ui.DialogUtils;

public class LoginHelper {
    public static final String LOCAL_MEMBER_ID = "local_member";

    public static class LoginRequest {
        private final Activity activity;
        private final Glink.OnLoggedInListener listener;
        private String message;

        LoginRequest(Activity activity, Glink.OnLoggedInListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public LoginRequest setMessage(String message, String title) {
            this.message = message;
            return this;
        }

        public void start() {
            if (message == null) {
                signIn(listener);
            } else {
                DialogUtils.showConfirm(activity.getFragmentManager(), message, (dialog, which) -> signIn(listener));
            }
        }

        /** The older SDK generation's name for start. */
        public void show() {
            start();
        }
    }

    public static boolean isLoggedIn() {
        return NeoIdSdkManager.getToken() != null;
    }

    public static LoginRequest requestLogin(Activity activity, Glink.OnLoggedInListener listener) {
        return new LoginRequest(activity, listener);
    }

    static void signIn(Glink.OnLoggedInListener listener) {
        NeoIdSdkManager.setToken("member:" + LOCAL_MEMBER_ID);
        if (listener != null) {
            listener.onLoggedIn(true);
        }
    }
}
