/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
 * No ad server is reached: an ad of a non-empty unit id loads, plays nothing, and makes the
 * callbacks that a watched rewarded ad makes, each posted to the main thread.
 */
package com.google.android.gms.ads;

/** Told what a full-screen ad does once shown. */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
