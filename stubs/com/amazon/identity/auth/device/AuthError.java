/*
 * Stand-in for Login with Amazon (the Amazon LWA SDK), which Maven Central does not serve: a
 * sign-in service is not rebuilt; these are the result and listener types the game handles.
 */
package com.amazon.identity.auth.device;

/** A failed authorization. */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
