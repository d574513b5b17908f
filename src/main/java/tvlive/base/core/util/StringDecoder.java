package tvlive.base.core.util;

/**
 * Meant to turn text in the app's hidden string encoding back into plain text. This build carries
 * no decoder for that encoding: nothing is decoded, and the caller keeps the text as it came.
 */
public class StringDecoder {

    /** Returns null: the text is not decoded. */
    public static String decode(String text, String key) {
        // Callers must expect null and keep their own input.
        return null;
    }
}
