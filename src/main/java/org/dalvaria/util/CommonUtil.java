package org.dalvaria.util;

/** The app's state as the lifecycle callbacks count it. */
public class CommonUtil {
    /** Activities started and not yet stopped. */
    public static int APP_COUNT = 0;

    public static boolean isAppInForeground() {
        return APP_COUNT > 0;
    }
}
