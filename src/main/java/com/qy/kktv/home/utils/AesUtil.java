package com.qy.kktv.home.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's payload cipher: AES/ECB/PKCS5Padding, the cipher text carried as Base64 text.
 */
public class AesUtil {

    /** Decrypts Base64 cipher text with the key; throws on a wrong key or damaged text. */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // ECB takes no IV. The key must be 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // The input bytes are the Base64 text itself, not raw cipher text.
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}
