/*
 * Decides whether a cached timestamp still falls within a number of whole days.
 */
package unnamed;

import android.util.Log;

import tv.sdk.core.utils.DebugConfig;

public class CacheUtils {
    public static final String TAG = "O0o\u30078o";

    public static boolean isUpToDate(long oldTimestamp, int validDays) {
        // Integer division counts only whole elapsed days; e.g. 36 hours counts as 1, so validDays
        // 2 still passes.
        boolean isUpToDate = (System.currentTimeMillis()-oldTimestamp)/86400000 < validDays;
        if (DebugConfig.isDebug())
            Log.d(TAG, "isUpToDate: " + isUpToDate + "; oldTimestamp: " + oldTimestamp + "; currentTimestamp" + System.currentTimeMillis());
        return isUpToDate;
    }
}
