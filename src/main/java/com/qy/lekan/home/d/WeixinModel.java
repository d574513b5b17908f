/*
 * Holds an expiry in seconds, a ticket string and a url string as a plain Serializable bean.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class WeixinModel implements Serializable {
    private int expire_seconds;
    /**
     * Both strings start empty rather than null, though the setters can still store null.
     */
    private String ticket = "";
    private String url = "";

    public int getExpire_seconds() {
        return expire_seconds;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setExpire_seconds(int expire_seconds) {
        this.expire_seconds = expire_seconds;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
