package core.base.common;

/**
 * Where the viewer came to the member offers from ("channel" list, "splash" ad, "dialog" pop-up),
 * for the member page's statistics.
 */
public class SourceTracker {
    private static volatile String currentSource = "";

    public static String getCurrentSource() {
        return currentSource;
    }

    public static void setCurrentSource(String source) {
        // Null is stored as the empty string, so the getter never returns null.
        currentSource = source == null ? "" : source;
    }
}
