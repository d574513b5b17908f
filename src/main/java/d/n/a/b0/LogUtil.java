package d.n.a.b0;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class LogUtil {
    /** Tag of messages logged without one. */
    private static final String TAG = "TvLive";

    public static void print(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log does not take a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        print(TAG, msg);
    }
}
