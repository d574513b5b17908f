package d.n.a.q;

import android.util.Log;

import d.n.a.q.d.LogLevel;

/**
 * The app's log records, from the app and from the plugins it hosts, written to logcat.
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager instance() {
        return INSTANCE;
    }

    public void record(LogLevel level, String tag, String msg) {
        // Log.println throws on a null message, so a null one is written as "null".
        Log.println(level.priority, tag, String.valueOf(msg));
    }
}
