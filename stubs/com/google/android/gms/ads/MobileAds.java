/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
 * No ad server is reached: an ad of a non-empty unit id loads, plays nothing, and makes the
 * callbacks that a watched rewarded ad makes, each posted to the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Starts the SDK: this stand-in has no ad server to reach, so there is nothing to start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
