/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
 * No ad server is reached: an ad of a non-empty unit id loads, plays nothing, and makes the
 * callbacks that a watched rewarded ad makes, each posted to the main thread.
 */
package com.google.android.gms.ads;

/** What an ad is loaded for. */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
