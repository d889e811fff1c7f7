/*
 * Checks that TimeUtil.getTimeFormatText turns a past timestamp into relative text, and that a gap
 * of three hours is still written in minutes.
 */
package com.dalrolio.timeline.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @Test
    public void hoursAreCountedInTheMinutesTheTextNames() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", TimeUtil.getTimeFormatText(now - 30000L));
        // The extra second keeps the gap just past a whole minute, so 5 min plus 1 s still reads
        // as 5 even if a few milliseconds pass before the call.
        assertEquals("5 min ago", TimeUtil.getTimeFormatText(now - 5 * 60000L - 1000L));
        // 3 hours plus one second is 10,801 seconds, about 180.02 minutes, so the text must be
        // "180 min ago" and not an hour count.
        assertEquals("180 min ago", TimeUtil.getTimeFormatText(now - 3 * 3600000L - 1000L));
    }
}
