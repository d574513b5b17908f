/*
 * Wraps a lazily created list of DataChannel entries and defines a nested Serializable record that
 * pairs a number and a name with a list of KkVideoStream items.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfBeanData implements Serializable {
    public static class SelfBeanCollect implements Serializable{
        public int num;
        public String name;
        public List<KkVideoStream> kkVideoStreams;

        public SelfBeanCollect() {
        }

        public SelfBeanCollect(int num, String name, List<KkVideoStream> kkVideoStreams) {
            this.num = num;
            this.name = name;
            this.kkVideoStreams = kkVideoStreams;
        }
    }
    private List<DataChannel> data = null;

    public List<DataChannel> getData() {
        // Builds the list on first read, so callers get an empty list rather than null, even after
        // setData(null).
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<DataChannel> data) {
        this.data = data;
    }
}
