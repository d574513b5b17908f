package com.qy.kktv.home.utils;

import android.util.Log;

/**
 * Logging of the kktv screen to logcat under one tag.
 */
public class LogUtil {
    /**
     * Tag used by the one-argument methods; the others log under the caller's tag.
     */
    private static final String TAG = "KkTv";

    public static void v(String msg) {
        // String.valueOf lets a null message log as "null".
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A progress line of the loaders. */
    public static void console(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }
}
