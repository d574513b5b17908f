/*
 * Response type extending BaseResp whose nested payload groups a ticket, url, type and two int
 * settings, pollingTime and expire, filled either by the five-argument constructor or field by
 * field.
 */
package com.norrovex.base.user.entity;

import com.norrovex.base.entity.BaseResp;

public class QrCodeDataEntity extends BaseResp {

    private QrCodeDataEntityData data;

    public QrCodeDataEntityData getData() {
        return data;
    }

    public void setData(QrCodeDataEntityData data) {
        this.data = data;
    }

    public static class QrCodeDataEntityData {

        private String ticket;
        private String url;
        private String type;
        /**
         * These are ints rather than boxed values, so a payload built with the no-arg constructor
         * reads 0 for both pollingTime and expire instead of null.
         */
        private int pollingTime;
        private int expire;

        public QrCodeDataEntityData() {
        }

        public int getExpire() {
            return expire;
        }

        public int getPollingTime() {
            return pollingTime;
        }

        public String getTicket() {
            return ticket;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public void setPollingTime(int pollingTime) {
            this.pollingTime = pollingTime;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // The label reads QrCodeDataEntity rather than the nested class name, e.g.
            // QrCodeDataEntity{ticket='t', url='u', type='x', pollingTime=2, expire=60}.
            return "QrCodeDataEntity{" +
                    "ticket='" + ticket + '\'' +
                    ", url='" + url + '\'' +
                    ", type='" + type + '\'' +
                    ", pollingTime=" + pollingTime +
                    ", expire=" + expire +
                    '}';
        }

        /**
         * Argument order is ticket, url, type, pollingTime, expire; the two ints sit side by side,
         * so swapping them still compiles.
         */
        public QrCodeDataEntityData(String ticket, String url, String type, int pollingTime, int expire) {
            this.ticket = ticket;
            this.url = url;
            this.type = type;
            this.pollingTime = pollingTime;
            this.expire = expire;
        }
    }
}
