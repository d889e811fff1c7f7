/* Stand-in for the Weibo SDK's AccessTokenHelper (com.sina.weibo.sdk.auth): the token kept in preferences. */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getAccessToken())
                .putString("screen_name", token.getScreenName()).putLong("expires_in", token.getExpiresTime()).apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("access_token")) {
            return null;
        }
        return new Oauth2AccessToken(prefs.getString("uid", ""), prefs.getString("access_token", ""),
                prefs.getString("screen_name", ""), prefs.getLong("expires_in", 0));
    }

    public static void clearAccessToken(Context context) {
        prefs(context).edit().clear().apply();
    }
}
