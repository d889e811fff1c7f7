/* Stand-in for Login with Amazon's AuthorizeResult (com.amazon.identity.auth.device.api.authorization). */
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;
    private final String clientId;
    private final String redirectURI;
    private final User user;

    public AuthorizeResult(String accessToken, String clientId, String redirectURI, User user) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.redirectURI = redirectURI;
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    public User getUser() {
        return user;
    }
}
