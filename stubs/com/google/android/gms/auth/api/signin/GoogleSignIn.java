/*
 * Stand-in for Google Sign-In's entry point (play-services-auth). The real client is served, but
 * it signs in only through the Google Play services app, which no host here has; this one signs
 * in through the stand-in SignInHubActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status of an internal error: no result came back. */
    private static final int INTERNAL_ERROR = 8;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(INTERNAL_ERROR));
        }
        int status = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, INTERNAL_ERROR);
        if (status != SignInHubActivity.STATUS_SUCCESS) {
            return Tasks.forException(new ApiException(status));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_EMAIL)));
    }
}
