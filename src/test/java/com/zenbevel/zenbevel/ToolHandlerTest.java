/*
 * This test pins the default time zone to New York and checks ToolHandler at 00:30 on the day
 * after a daylight-saving change. The finally block restores the original zone so other tests keep
 * theirs.
 */
package com.zenbevel.zenbevel;

import com.zenbevel.zenbevel.Utils.ToolHandler;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class ToolHandlerTest {

    @Test
    public void dateKeysAndYesterdayAcrossADaylightSavingChange() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar day = Calendar.getInstance();
            // clear() zeroes every field first, so the instant is exactly 00:30:00.000.
            day.clear();
            day.set(2026, Calendar.MARCH, 9, 0, 30);
            long afterChange = day.getTimeInMillis();
            assertEquals("09_03_2026", ToolHandler.getDateFromMiliTime(afterChange));
            assertEquals("March 09, 2026", ToolHandler.getFancyDateFromMiliTime(afterChange));

            long yesterday = ToolHandler.yesterday(afterChange);
            assertEquals("08_03_2026", ToolHandler.getDateFromMiliTime(yesterday));
            // The day before lost an hour to the change, so one calendar day back is 23 hours,
            // still at 00:30, and tomorrow undoes it exactly.
            assertEquals(23 * 3600_000L, afterChange - yesterday);
            assertEquals(afterChange, ToolHandler.tomorrow(yesterday));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
