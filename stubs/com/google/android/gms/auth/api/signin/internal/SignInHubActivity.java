/*
 * Stand-in for Google Sign-In's screen (play-services-auth), whose service, the Google Play
 * services app, is not rebuilt: it signs in the first Google account that the device holds (its
 * address is the account's name) and cancels when there is none, as a user who adds none would.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "googleSignInRequestEmail";
    public static final String EXTRA_STATUS = "googleSignInStatus";
    public static final String EXTRA_EMAIL = "googleSignInEmail";
    public static final int STATUS_SUCCESS = 0;
    /** The user left the sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED));
        } else {
            boolean requestEmail = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, STATUS_SUCCESS)
                    .putExtra(EXTRA_EMAIL, requestEmail ? accounts[0].name : null));
        }
        finish();
    }
}
