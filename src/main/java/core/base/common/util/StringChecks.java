package core.base.common.util;

/**
 * Text checks the app's code shares.
 */
public class StringChecks {

    /** Null, empty, or only spaces. */
    public static boolean isEmpty(String text) {
        // trim also drops tabs and newlines, so those count as blank too.
        return text == null || text.trim().isEmpty();
    }
}
