package com.qy.lekan.home.d;

import java.util.List;

/**
 * The offline-programme answer: the times at which channels go off the air.
 */
public class OfflineData {
    /**
     * This is null when the answer carries no data field.
     */
    private List<Offline.DataBean> data;

    public List<Offline.DataBean> getData() {
        return data;
    }
}
