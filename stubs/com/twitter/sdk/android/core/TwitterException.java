/* Stand-in for the Twitter Kit's TwitterException (com.twitter.sdk.android:twitter-core). */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
