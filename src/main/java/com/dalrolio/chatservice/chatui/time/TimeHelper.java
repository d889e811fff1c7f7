/*
 * Converts epoch milliseconds into local calendar-day numbers for same-day checks, and formats a
 * millisecond duration as an hours:minutes:seconds string. Day numbers come from shifting the time
 * by the zone and daylight offsets before dividing. Durations are split from the largest unit
 * down, and days are folded back into hours.
 */
package com.dalrolio.chatservice.chatui.time;

import java.util.Calendar;
import java.util.Date;

public class TimeHelper
{
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 60 * 60 * 24;
    
    /**
     * Compares the calendar days of the two times, each read in the default time zone.
     */
    public static boolean isSameDay(long timeMs1, long timeMs2)
    {
    	return getDate(timeMs1) == getDate(timeMs2);
    }
    
    /** The calendar day of the time in the default time zone, counted from 1 January 1970. */
    public static int getDate(long timeMs){
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(timeMs));
    	// Both offsets are added so that local midnight falls on a day boundary; at UTC+8, 20:00
    	// UTC becomes 04:00 of the next local day.
    	long localMs = timeMs + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    	// floorDiv rounds toward negative infinity, so times before 1970 get negative day numbers
    	// instead of rounding toward zero.
    	return (int) Math.floorDiv(localMs, SECONDS_PER_DAY * 1000L);
    }
    
    public static String formatDuration(long durationMs) {

        StringBuffer sb = new StringBuffer();
        long remainValueMs = durationMs % 1000;
        // Sub-second milliseconds are dropped. For 90061500 ms this gives 90061 s, which splits
        // into 1 day, 1 hour, 1 minute and 1 second, and prints as "25:01:01".
        int remainValue = (int)(Math.floor(durationMs/1000));
        int day = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (remainValue >= SECONDS_PER_DAY) {
            day = remainValue / SECONDS_PER_DAY;
            remainValue -= day * SECONDS_PER_DAY;
        }

        if (remainValue >= SECONDS_PER_HOUR) {
            hours = remainValue / SECONDS_PER_HOUR;
            remainValue -= hours * SECONDS_PER_HOUR;
        }

        if (remainValue >= SECONDS_PER_MINUTE) {
            minutes = remainValue / SECONDS_PER_MINUTE;
            remainValue -= minutes * SECONDS_PER_MINUTE;
        }
        seconds = remainValue;

        // Days are added into the hour field, so the first part can be longer than two digits.
        sb.append(format(day * 24 + hours));
        sb.append(":");
        sb.append(format(minutes));
        sb.append(":");
        sb.append(format(seconds));

        
        return sb.toString();
    }

    /**
     * 补齐占位符
     */
    private static String format(int value) {

        // Values below 1, including negatives, print as "00".
        return value < 1 ? "00" : value < 10 ? "0" + value : value + "";
    }
}
