package com.qy.lekan.home.utils;

/**
 * Programme times: the guide gives them in seconds or in milliseconds.
 */
public class TimeUtils {

    /** The time in milliseconds (a value below 10^12 is taken as seconds). */
    public static long getMillSeconds(long time) {
        // For example, 1500000000 becomes 1500000000000, while 1500000000000 is returned as it is.
        return time < 1000000000000L ? time * 1000 : time;
    }
}
