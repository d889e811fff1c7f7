/* Stand-in for the customer-service web SDK's string helper (the SDK is not served). */
package com.sobot.web.utils;

public class StringUtils {
    public static boolean isNoEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
