package com.qy.kktv.home.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of programme times (ms).
 */
public class DateUtils {

    public static String getDateStr(long millis, String pattern) {
        // The time is shown in the default time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" of the time. */
    public static String getDateTimeString(long millis) {
        return getDateStr(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
