package com.qy.lekan.home.d;

/**
 * An encrypted backend answer: {@code data} is the AES text (ServerConfig's key) of a JSON object.
 */
public class MiuiUpdateData {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
