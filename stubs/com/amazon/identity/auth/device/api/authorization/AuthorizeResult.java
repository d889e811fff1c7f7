/*
 * Stand-in for Login with Amazon (the Amazon LWA SDK), which Maven Central does not serve: a
 * sign-in service is not rebuilt; these are the result and listener types the game handles.
 */
package com.amazon.identity.auth.device.api.authorization;

/** A granted authorization: the access token for the app's client id, and the user. */
public class AuthorizeResult {
    private final String accessToken;
    private final String clientId;
    private final String redirectUri;
    private final User user;

    public AuthorizeResult(String accessToken, String clientId, String redirectUri, User user) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectURI() {
        return redirectUri;
    }

    public User getUser() {
        return user;
    }
}
