/* Stand-in for the VK SDK's VKAuthException (com.vk.api.sdk.exceptions). */
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    private final boolean canceled;

    public VKAuthException(String message, boolean canceled) {
        super(message);
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
