package com.qy.lekan.home.d;

/**
 * The update answer: the newest version of the app, or no data.
 */
public class ApkUpdateData {
    /**
     * This is null when the answer carries no data, which means there is no newer version.
     */
    private UpdateEntity data;

    public UpdateEntity getData() {
        return data;
    }
}
