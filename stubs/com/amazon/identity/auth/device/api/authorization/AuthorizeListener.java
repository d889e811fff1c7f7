/*
 * Stand-in for Login with Amazon (the Amazon LWA SDK), which Maven Central does not serve: a
 * sign-in service is not rebuilt; these are the result and listener types the game handles.
 */
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/** Told how an authorization ended: success, error or cancel. */
public abstract class AuthorizeListener implements Listener<AuthorizeResult, AuthError> {
    public abstract void onCancel(AuthCancellation cancellation);
}
