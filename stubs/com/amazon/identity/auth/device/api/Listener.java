/* Stand-in for Login with Amazon's Listener (com.amazon.identity.auth.device.api). */
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
