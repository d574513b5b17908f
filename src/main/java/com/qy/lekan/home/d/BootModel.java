package com.qy.lekan.home.d;

/**
 * The start mode from the backend (api/channelCdn): whether the channel list comes straight from a
 * CDN zip and whether the streams come from the backup stream CDN.
 */
public class BootModel {
    /**
     * Absent booleans read false, so missing fields mean neither CDN is used.
     */
    private boolean channelCdn;
    private String channelZip;
    private boolean streamCdn;
    private String streamCdnUrl;
    private boolean showShop;

    public boolean isChannelCdn() {
        return channelCdn;
    }

    public boolean isStreamCdn() {
        return streamCdn;
    }

    /** The CDN zip of the channel list, or "" when there is none. */
    public String readDirectCdnChannelZip() {
        // This never returns null, so callers test for emptiness.
        return channelZip == null ? "" : channelZip;
    }

    public String getStreamCdnUrl() {
        return streamCdnUrl;
    }

    public boolean isShowShop() {
        return showShop;
    }
}
