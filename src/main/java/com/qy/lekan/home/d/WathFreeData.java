/*
 * Keeps a lazily created list of BeanFree entries, each pairing a channel id and a category id
 * with the time it was created.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WathFreeData implements Serializable {
    public static class BeanFree implements Serializable {
        public String channelId = "";
        public String cateId = "";
        public long timeAdd = 0L;

        public BeanFree() {
        }

        public BeanFree(String channelId, String cateId) {
            this.channelId = channelId;
            this.cateId = cateId;
            // Seconds since the epoch, not milliseconds: 1700000000123 ms becomes 1700000000. The
            // no-arg constructor leaves it 0.
            this.timeAdd = System.currentTimeMillis() / 1000;
        }
    }

    private List<BeanFree> data = null;

    public List<BeanFree> getData() {
        // Creating the list on demand means getData never returns null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BeanFree> data) {
        this.data = data;
    }
}
