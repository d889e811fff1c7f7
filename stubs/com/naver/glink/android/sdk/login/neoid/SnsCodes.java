/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the code that names
 * the sign-in service in requests.
 */
package com.naver.glink.android.sdk.login.neoid;

public class SnsCodes {
    public static String fromSns(String snsType) {
        return snsType == null ? "local" : snsType.toLowerCase(java.util.Locale.ROOT);
    }
}
