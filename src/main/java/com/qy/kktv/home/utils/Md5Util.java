/*
 * Hex MD5 of a string's UTF-8 bytes, with null hashed as empty text.
 */
package com.qy.kktv.home.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of texts, as lower-case hex (cache file names).
 */
public class Md5Util {

    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0..255 and padded to two digits, e.g. byte -1 gives "ff".
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            // Fallback is the decimal hashCode, which can be negative and shorter than 32
            // characters.
            return String.valueOf((s == null ? "" : s).hashCode());
        }
    }
}
