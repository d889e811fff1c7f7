/*
 * Stand-in for Login with Amazon (the Amazon LWA SDK), which Maven Central does not serve: a
 * sign-in service is not rebuilt; these are the result and listener types the game handles.
 */
package com.amazon.identity.auth.device.api.authorization;

/** An authorization the user cancelled. */
public class AuthCancellation {
    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AuthCancellation{" + description + "}";
    }
}
