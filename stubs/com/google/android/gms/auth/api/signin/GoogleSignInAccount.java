/* Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the signed-in account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /** The account's address, or null when the sign-in did not ask for it. */
    public String getEmail() {
        return email;
    }
}
