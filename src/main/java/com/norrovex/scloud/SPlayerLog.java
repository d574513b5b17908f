/*
 * Sends trace lines to Log.i behind one static switch that init sets from the application's flags.
 */
package com.norrovex.scloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SPlayer's trace log; written only in debuggable builds.
 */
public class SPlayerLog {

    /**
     * False until init runs, so log calls made before it print nothing.
     */
    private static boolean enabled;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
