/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger (com.facebook:facebook-core): no event
 * service is reached; it keeps the app ids it was made and activated for.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import com.facebook.AccessToken;

public class AppEventsLogger {
    private static volatile String activatedAppId;

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId, AccessToken accessToken) {
        return new AppEventsLogger(applicationId);
    }

    /** The app came to the foreground: counted as an activation of this app id. */
    public static void activateApp(Application application, String applicationId) {
        activatedAppId = applicationId;
    }

    public static String getActivatedAppId() {
        return activatedAppId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
