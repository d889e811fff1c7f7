/* Stand-in for Login with Amazon's ScopeFactory (com.amazon.identity.auth.device.api.authorization). */
package com.amazon.identity.auth.device.api.authorization;

public class ScopeFactory {
    public static Scope scopeNamed(final String name) {
        return new Scope() {
            @Override
            public String getName() {
                return name;
            }
        };
    }
}
