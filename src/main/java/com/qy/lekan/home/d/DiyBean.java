package com.qy.lekan.home.d;

import java.util.List;

/**
 * The answer to a share code: the self-built channels shared under it.
 */
public class DiyBean {
    /**
     * This is null when the answer carries no data field.
     */
    private List<DataChannel> data;

    public List<DataChannel> getData() {
        return data;
    }
}
