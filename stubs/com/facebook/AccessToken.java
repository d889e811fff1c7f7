/*
 * Stand-in for the Facebook Android SDK's access token (com.facebook:facebook-core), which is not
 * served here: a sign-in service is not rebuilt. Holds the token that the stand-in login gave.
 */
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            AccessTokenTracker.accessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    /** The permissions granted with the token: the stand-in login grants no extra ones. */
    public Set<String> getPermissions() {
        return Collections.emptySet();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }
}
