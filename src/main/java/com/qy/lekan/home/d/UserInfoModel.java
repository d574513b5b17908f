/*
 * Holds a user record: id, name, platform code, account status, an expiry flag with a date string
 * and a long date, and a vip flag. Apart from plain accessors it derives one answer, getUserVip,
 * from two of the int flags; vip has a setter but no plain getter.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class UserInfoModel implements Serializable {
    private int expire;
    /**
     * The string and long forms of the expiry date are stored independently; nothing here keeps
     * them consistent.
     */
    private String expireDate;
    private long expireDateLong;
    private String platformCode;
    private int status;
    private long userId;
    private String userName;
    private int vip;

    public int getExpire() {
        return expire;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public long getExpireDateLong() {
        return expireDateLong;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * True only when vip is exactly 1 and expire is not 1: vip=1, expire=0 gives true; vip=1,
     * expire=1 gives false; vip=2 gives false whatever expire is.
     */
    public boolean getUserVip() {
        return vip == 1 && expire != 1;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpireDateLong(long expireDateLong) {
        this.expireDateLong = expireDateLong;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
