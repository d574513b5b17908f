package com.qy.kktv.home.utils;

/**
 * Text helpers of the loaders.
 */
public class CodecUtil {

    /** True for null, "" and text of white space only. */
    public static boolean isBlank(String s) {
        // trim() removes every character up to U+0020, so text of control characters only counts
        // as blank too.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Meant to turn the code's hidden (Base64) texts back into plain text. This build carries no
     * decoder for them: nothing is decoded and "" comes back, so a hidden address is no address
     * and the caller's fallback runs.
     */
    public static String FD64DecodeStr(String s) {
        return "";
    }
}
