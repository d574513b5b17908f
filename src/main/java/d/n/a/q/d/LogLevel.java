package d.n.a.q.d;

import android.util.Log;

/**
 * How much a log record weighs, with its logcat priority.
 */
public enum LogLevel {
    INFO(Log.INFO);

    /**
     * The android.util.Log priority handed to Log.println.
     */
    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
