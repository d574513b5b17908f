package com.qy.lekan.home.d;

/**
 * A channel of the channel list: its number and name, the id the guide and the voice commands
 * use (epgId), its region, its category, and whether it is a favourite or a members' channel.
 */
public class DataChannel {
    private String id;
    /**
     * This is distinct from id; guide lookups and voice requests match on epgId.
     */
    private String epgId;
    private String channelName;
    private int channelNum;
    private int sortNum;
    private String region;
    private String pic;
    private boolean vip;
    private boolean fav;
    private String cateIdParent;

    public String getId() {
        return id;
    }

    public String getEpgId() {
        return epgId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getRegion() {
        return region;
    }

    public String getPic() {
        return pic;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isFav() {
        return fav;
    }

    /**
     * fav and cateIdParent are the only fields with setters. They can change after parsing; every
     * other field keeps its parsed value.
     */
    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getCateIdParent() {
        return cateIdParent;
    }

    public void setCateIdParent(String cateIdParent) {
        this.cateIdParent = cateIdParent;
    }
}
