package com.qy.lekan.home.d;

/**
 * The update answer: the newest version of the app, or no data.
 */
public class ApkUpdateData {
    private int code;
    private UpdateEntity data;

    public int getCode() {
        return code;
    }

    public UpdateEntity getData() {
        return data;
    }
}
