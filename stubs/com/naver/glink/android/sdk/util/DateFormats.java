/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: date formatting.
 */
package com.naver.glink.android.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {
    /** "2026-12-16T14:05:00+0000" (GMT) becomes "2026.12.16 14:05" in the device's zone. */
    public static String formatDate(String gmt) {
        if (gmt == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("GMT"));
            return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(in.parse(gmt));
        } catch (ParseException e) {
            return gmt;
        }
    }
}
