package tvlive.logging.core.util;

import android.util.Log;

/**
 * The app's log, under one tag when the caller gives none.
 */
public class LogUtils {
    /**
     * Tag used by the overloads that take no tag.
     */
    private static final String TAG = "TvLive";

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
