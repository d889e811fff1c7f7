package com.dalrolio.chatservice.model.ntptime;

import java.util.Date;

/** The time an NTP server gave, kept as an offset to this device's clock. */
public class TrueTime {
    private static volatile Long sOffsetMS;

    public static boolean isInitialized() {
        return sOffsetMS != null;
    }

    public static Date now() {
        if (sOffsetMS == null) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date(System.currentTimeMillis() + sOffsetMS);
    }

    static void setOffset(long offsetMS) {
        sOffsetMS = offsetMS;
    }
}
