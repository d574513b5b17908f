package com.quatetec.tvsdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * The TV SDK's log. Info lines show only in debug mode; errors always do.
 */
public class TvSDKLogger {
    private static final String TAG = "TvSDK";
    /**
     * Volatile, so a mode set by init on one thread is seen by every thread that logs.
     */
    private static volatile boolean debug;

    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    /** A debug line under the caller's tag, in debug mode only. */
    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
