/*
 * Wrapper for a list of entries, each holding a channel id, an EPG id and a begin and end time.
 */
package com.qy.lekan.home.d;

import java.util.List;

public class Offline {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String channelId;
        private long beginTime;
        private long endTime;
        private String epgId;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public long getBeginTime() {
            // The getter multiplies the stored value by 1000: a stored 1700000000 reads as
            // 1700000000000, and getEndTime does the same.
            return  beginTime*1000;
        }

        /**
         * Takes the unscaled value, so passing a getter result back in scales it a second time.
         */
        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime*1000;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getEpgId() {
            return epgId;
        }

        public void setEpgId(String epgId) {
            this.epgId = epgId;
        }
    }
}
