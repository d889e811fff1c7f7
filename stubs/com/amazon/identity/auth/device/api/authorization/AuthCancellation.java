/* Stand-in for Login with Amazon's AuthCancellation (com.amazon.identity.auth.device.api.authorization). */
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AuthCancellation: " + description;
    }
}
