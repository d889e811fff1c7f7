/*
 * Stand-in for the forum ("cafe") SDK's sign-in under the older generation's names; it hands on
 * to LoginHelper.
 */
package com.naver.glink.android.sdk.login;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

public class LoginManager2 {
    /** The stand-in cafe lets guests read, so no article needs a sign-in first. */
    public static boolean isLoginRequired(Activity activity) {
        return false;
    }

    public static boolean isLoggedIn(Activity activity) {
        return LoginHelper.isLoggedIn();
    }

    public static void login(Activity activity, Glink.OnLoggedInListener listener) {
        LoginHelper.requestLogin(activity, listener).start();
    }

    public static LoginHelper.LoginRequest loginDialog(Activity activity, Glink.OnLoggedInListener listener) {
        return LoginHelper.requestLogin(activity, listener);
    }
}
