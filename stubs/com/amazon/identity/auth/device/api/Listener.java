/*
 * Stand-in for Login with Amazon (the Amazon LWA SDK), which Maven Central does not serve: a
 * sign-in service is not rebuilt; these are the result and listener types the game handles.
 */
package com.amazon.identity.auth.device.api;

/** Told the result of a call: success or error. */
public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
