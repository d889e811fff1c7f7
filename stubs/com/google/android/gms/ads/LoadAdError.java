/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
 * No ad server is reached: an ad of a non-empty unit id loads, plays nothing, and makes the
 * callbacks that a watched rewarded ad makes, each posted to the main thread.
 */
package com.google.android.gms.ads;

/** An error of loading an ad. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
