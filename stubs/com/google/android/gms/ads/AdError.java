/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
 * No ad server is reached: an ad of a non-empty unit id loads, plays nothing, and makes the
 * callbacks that a watched rewarded ad makes, each posted to the main thread.
 */
package com.google.android.gms.ads;

/** An error of loading or showing an ad. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
