/*
 * Static helpers that turn millisecond timestamps into date text and move a timestamp by one
 * calendar day, all in the device's default time zone.
 */
package com.zenbevel.zenbevel.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ToolHandler {
    public static String getDateFromMiliTime(long miliTime){
        // Gives a two-digit day, a two-digit month and a four-digit year separated by underscores,
        // with an English locale so digits don't depend on the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(miliTime);
        return formatter.format(calendar.getTime());
    }
    public static String getFancyDateFromMiliTime(long miliTime){
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(miliTime);
        return formatter.format(calendar.getTime());
    }
    public static long yesterday(long today){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(today);
        // Calendar.add moves by one calendar day and keeps the time of day, so across a
        // daylight-saving change the step is 23 or 25 hours, not 24.
        cal.add(Calendar.DATE, -1);
        return cal.getTime().getTime();
    }
    public static long tomorrow(long today){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(today);
        cal.add(Calendar.DATE, 1);
        return cal.getTime().getTime();
    }
}
