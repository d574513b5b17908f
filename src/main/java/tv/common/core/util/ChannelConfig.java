package tv.common.core.util;

/**
 * Build switches of the live-channel part: whether it runs in debug mode.
 */
public class ChannelConfig {
    /**
     * The flag stays false until setDebug runs, so anything that reads it earlier sees it off.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
