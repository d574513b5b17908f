/*
 * Thin wrappers over android.util.Log that put one fixed tag on every error, info and debug line.
 */
package com.norrovex.scloud.util;

import android.util.Log;

public class SceLog {

    private static final String TAG = "SCE";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
