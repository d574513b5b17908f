/*
 * Holder of a channel's number and name, a VIP flag and two QR image URLs; fields are public, and
 * only channelName also has accessors.
 */
package com.qy.lekan.home.d;

public class KkBill {
    public boolean isVip;
    public String channelNum;
    public String channelName;
    /**
     * 购买二维码
     */
    public String purchasePicUrl;
    /**
     * 续费二维码
     */
    public String rePurchasePicUrl;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

}
