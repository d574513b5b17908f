package tv.sdk.core.utils;

/**
 * Whether the TV SDK runs in debug mode.
 */
public class DebugConfig {
    /**
     * Volatile so a value set on one thread is seen by reads on any other thread.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
