/*
 * Stand-in for the forum ("cafe") SDK's sign-in token store, an outside library that can't be
 * had. The sign-in stand-in (LoginHelper) puts a plain local member's token here.
 */
package com.naver.glink.android.sdk.login.neoid;

public class NeoIdSdkManager {
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        NeoIdSdkManager.token = token;
    }
}
