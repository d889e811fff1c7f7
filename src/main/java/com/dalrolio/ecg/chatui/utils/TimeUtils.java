/*
 * Turns millisecond timestamps into date and time strings in the default locale, and a millisecond
 * duration into an hours:minutes:seconds string. getTimeToShow asks TimeManager whether the time
 * falls today, then shows only HH:mm if it does and the full date and time if not. Each formatter
 * builds a new SimpleDateFormat on every call, so no formatter state is shared between callers.
 */
package com.dalrolio.ecg.chatui.utils;

import com.dalrolio.chatservice.model.TimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{
    private final static int SECONDS_PER_DAY = 60 * 60 * 24;
    private final static int SECONDS_PER_HOUR = 60 * 60;
    private final static int SECONDS_PER_MINUTE = 60;

    private static Date getUtcDate(long time)
    {
        return new Date(time);
    }

    public static String getTime(long time)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return df.format(getUtcDate(time));
    }

    public static String geTimeYMD(long time)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(getUtcDate(time));
    }

    public static String getTimeHM(long time)
    {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return df.format(getUtcDate(time));
    }

    public static String getTimeToShow(long time)
    {
        // TimeManager.isToday takes seconds as an int, so the milliseconds are divided by 1000
        // before the cast.
        if (TimeManager.getInstance().isToday((int) (time / 1000)))
        {
            return getTimeHM(time);
        } else
        {
            return getTime(time);
        }
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, then 1 hour with 125 s left, then 2 minutes with 5 s
     * left, so the result is "01:02:05". Whole days are folded back into hours, so 90,000 s prints
     * as "25:00:00".
     */
    public static String formatDuration(long duration) {
        StringBuffer result = new StringBuffer();
        long STotal = duration % 1000;
        int mTotal = (Double.valueOf(Math.floor(duration / 1000))).intValue();
        int days = 0, hours = 0, minutes = 0;
        if (mTotal >= SECONDS_PER_DAY) {
            days = mTotal / (SECONDS_PER_DAY);
            mTotal -= (days * SECONDS_PER_DAY);
        }
        if (mTotal >= SECONDS_PER_HOUR) {
            hours = mTotal / (SECONDS_PER_HOUR);
            mTotal -= (hours * SECONDS_PER_HOUR);
        }
        if (mTotal >= SECONDS_PER_MINUTE) {
            minutes = mTotal / (SECONDS_PER_MINUTE);
            mTotal -= (minutes * SECONDS_PER_MINUTE);
        }
        result.append(format(days * 24 + hours)).append(":").append(format(minutes)).append(":").append(format(mTotal));
        return result.toString();
    }

    /**
     * Values below 1, including negatives, become "00", values 1 to 9 get a leading zero, and
     * larger values print as they are, so 100 hours prints as "100".
     */
    private static String format(int u) {
        String str = "";
        if (u < 1) {
            str = "00";
        } else if (u < 10) {
            str = "0" + u;
        } else {
            str = u + "";
        }
        return str;
    }
}
