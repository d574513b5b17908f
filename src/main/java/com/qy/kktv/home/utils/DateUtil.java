package com.qy.kktv.home.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The clock's and the day's texts.
 */
public class DateUtil {

    /** The time now in the given pattern (e.g. "HH:mm"). */
    public static String getCurrentTime(String pattern) {
        // A new SimpleDateFormat per call, since that class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The time now, on the minute, in the given pattern. */
    public static String getOnTime(String pattern) {
        // Seconds and milliseconds are zeroed, which only shows when the pattern has them: with
        // "HH:mm:ss" the text always ends in ":00".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** Today's date in the given pattern (e.g. "yyyyMMdd"). */
    public static String getNowDate(String pattern) {
        return getCurrentTime(pattern);
    }

    /** Today as a key ("yyyy-MM-dd"). */
    public static String getTodayDateStr() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /** Whether the time (ms) falls on today. */
    public static boolean isSameDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Both calendars use the default time zone. Comparing the year too keeps the same day of
        // another year from matching.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
