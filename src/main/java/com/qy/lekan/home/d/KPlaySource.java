/*
 * Mutable description of what to play: URL, decoder type code, seek time, a map of extra string
 * pairs and an EPG name.
 */
package com.qy.lekan.home.d;

import java.util.Map;

public class KPlaySource {
    private int decType;
    private int seekTime;
    private String url;
    private Map<String, String> extraInfo;
    /**
     * Only epgName has a non-null default; url and extraInfo stay null and the ints stay zero
     * until set.
     */
    private String epgName = "";

    public KPlaySource() {

    }

    /**
     * Sets only the URL, leaving every other field at its default.
     */
    public KPlaySource(String url) {
        this.url = url;
    }

    public int getDecType() {
        return decType;
    }

    public String getEpgName() {
        return epgName;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public String getUrl() {
        return url;
    }

    public void setDecType(int decType) {
        this.decType = decType;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
