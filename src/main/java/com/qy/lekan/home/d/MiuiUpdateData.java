package com.qy.lekan.home.d;

/**
 * An encrypted backend answer: {@code data} is the AES text (ServerConfig's key) of a JSON object.
 */
public class MiuiUpdateData {
    /**
     * This holds ciphertext only; it must be decrypted before it is parsed as JSON.
     */
    private String data;

    public String getData() {
        return data;
    }
}
