package com.dalrolio.chatservice.model;

/** Chat time: seconds for messages, milliseconds for events, corrected by the server's clock. */
public class TimeManager {
    private volatile long offsetMS;

    private static class Instance {
        static final TimeManager instance = new TimeManager();
    }

    public static TimeManager getInstance() {
        return Instance.instance;
    }

    /** Sets the difference to the server's clock from a server time in ms. */
    public void setServerTimeMS(long serverTimeMS) {
        offsetMS = serverTimeMS - System.currentTimeMillis();
    }

    public long getCurrentTimeMS() {
        return System.currentTimeMillis() + offsetMS;
    }

    public int getCurrentTime() {
        return (int) (getCurrentTimeMS() / 1000);
    }

    /** A time in seconds or ms, as ms. */
    public static long getTimeInMS(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /** Whether a time in seconds falls on today. */
    public boolean isToday(int time) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time * 1000L);
        return now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
