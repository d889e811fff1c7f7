/* Stand-in for Login with Amazon's ProfileScope (com.amazon.identity.auth.device.api.authorization). */
package com.amazon.identity.auth.device.api.authorization;

public class ProfileScope {
    public static Scope userId() {
        return ScopeFactory.scopeNamed("profile:user_id");
    }
}
