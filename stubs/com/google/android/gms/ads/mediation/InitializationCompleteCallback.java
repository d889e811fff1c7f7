/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve:
 * the mediation API that an adapter implements and that the SDK calls it through.
 */
package com.google.android.gms.ads.mediation;

/** Told whether an adapter finished initializing. */
public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
