package com.qy.lekan.home.d;

/**
 * A login QR ticket of the backend: the address the QR shows, the ticket to poll, how often to
 * poll and how long it lasts (seconds).
 */
public class QrInfo {
    /**
     * Filled from JSON with getters only, so absent fields read null or 0.
     */
    private String ticket;
    private String url;
    private int pollingTime;
    private int expire;

    public String getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public int getPollingTime() {
        return pollingTime;
    }
}
