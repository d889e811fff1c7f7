/*
 * Turns a millisecond timestamp into display text. Recent times become a localized minute count or
 * a "just" word, and anything older than a day becomes a formatted date. The public constants give
 * unit sizes in milliseconds, while getTimeFormatText picks its branch from the private month and
 * year sizes.
 */
package com.dalrolio.timeline.utils;

import com.dalrolio.chatservice.model.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** 毫秒 */
    public static final long MINUTE = 60 * 1000;
    /** 毫秒 */
    public static final long DAY = 24 * 60 * MINUTE;
    /** 毫秒 */
    public static final long SECOND = 1000;
    /** 毫秒 */
    public static final long HOUR = MINUTE * 60;
    /** 毫秒 */
    public static final long WEEK = 7 * DAY;
    /** 毫秒 */
    public static final long MONTH = 30 * DAY;
    /** 毫秒 */
    public static final long SEASON = 3 * MONTH;
    /** 毫秒 */
    public static final long YEAR = 365 * DAY;
    private static final long minute = MINUTE;
    private static final long hour = HOUR;
    private static final long day = DAY;
    /**
     * The private month is 31 days and the year is 372 days (12 × 31), unlike the public MONTH (30
     * days) and YEAR (365 days). Only the thresholds in getTimeFormatText use them.
     */
    private static final long month = 31 * DAY;
    private static final long year = 372 * DAY;

    /**
     * diff is now minus date. Any diff over one day returns the absolute date. Above one minute,
     * the text is whole minutes: 150000 ms gives "2" plus the minutes text, and a three-hour gap
     * gives 180.
     */
    public static String getTimeFormatText(long date) {
        String dateStr = "";
        long diff = new Date().getTime() - date;
        int r = 0;

        if (diff > year) {
            r = (int) (diff / year);
            dateStr = getTimeFormatChat(date);
        } else if (diff > month) {
            r = (int) (diff / month);
            dateStr = getTimeFormatChat(date);
        } else if (diff > day) {
            r = (int) (diff / day);
            dateStr = getTimeFormatChat(date);
        } else if (diff > hour) {
            r = (int) (diff / minute);
            dateStr = r + LanguageManager.getLangByKey(TimeLineLanguageKeys.KEYS_MIN_AGO);
        } else if (diff > minute) {
            r = (int) (diff / minute);
            dateStr = r + LanguageManager.getLangByKey(TimeLineLanguageKeys.KEYS_MIN_AGO);
        } else {
            dateStr = LanguageManager.getLangByKey(TimeLineLanguageKeys.KEYS_JUST);
        }
        return dateStr;
    }

    public static String getTimeFormatChat(long time) {
        // Zero or negative times give "--" instead of a 1970 date.
        if (time <= 0) {
            return "--";
        }
        Date date = new Date();
        date.setTime(time);
        // A new formatter is built on each call, using the default locale and the device time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }


}
