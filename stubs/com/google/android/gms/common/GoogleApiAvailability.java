/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base). Play services
 * count as present when their stand-in sign-in screen is declared in the app's manifest.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Intent hub = new Intent(context, SignInHubActivity.class);
        return context.getPackageManager().resolveActivity(hub, 0) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
