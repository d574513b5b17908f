/*
 * Serializable user profile with name, platform code, nickname, avatar URL and user id, plus raw
 * vip and expire codes that getVipUser combines into one flag.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class LoginModel implements Serializable {
   private   String userName;
   private   String platformCode;
   private   String nickName;
   private   String headImgUrl;
   private long userId;
   private int vip;
   /**
    * vip and expire are stored as ints; getExpire exposes expire raw, while vip is read only
    * through getVipUser.
    */
   private int expire;


    public String getUserName() {
        return userName;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getUserId() {
        return userId;
    }

    public boolean getVipUser() {
        // True only when vip is exactly 1 and expire is anything but 1: vip 1 with expire 0 gives
        // true, vip 1 with expire 1 gives false, and vip 2 gives false.
        return vip==1&&expire!=1;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getExpire() {
        return expire;
    }

    @Override
    public String toString() {
        // expire is left out of this string.
        return "LoginModel{" +
                "userName='" + userName + '\'' +
                ", platformCode='" + platformCode + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", userId=" + userId +
                ", vip=" + vip +
                '}';
    }
}
