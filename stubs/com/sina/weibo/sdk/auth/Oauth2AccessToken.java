/* Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): a signed-in user's token. */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String uid;
    private final String accessToken;
    private final String screenName;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String accessToken, String screenName, long expiresTime) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.screenName = screenName;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }
}
