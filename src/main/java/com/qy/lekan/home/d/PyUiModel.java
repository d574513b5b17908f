/*
 * Serializable UI settings: login and pay visibility flags, several image and link strings, two
 * exit labels and a trySeeTime value. Each has a default, so a freshly built instance has no null
 * fields.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class PyUiModel implements Serializable{
   /**
    * Both flags start true and stay so until a setter passes false.
    */
   private boolean showLogin = true;
   private boolean showPay = true;
    /**
     * Image and link fields default to the empty string, not null; a setter given null stores
     * null.
     */
    private String centerLoginBg = "";
    private String vpLoginBg= "";
    private String bpContactCode= "";
    private String menuImg= "";
    private String userCenterImg= "";
    /**
     * Default texts returned by getExitCancel and getExitOk until a setter replaces them.
     */
    private String exitCancel= "狠心退出";
    private String exitOk= "再看会儿";
    private String bgPayImg= "";
    private String bgRightMenuImg= "";
    private String privateItemLink= "";
    private String exitImg= "";
    private String expireImg= "";
    private String exitBlockImg= "";
    /**
     * Plain int with a default of 10000; setTrySeeTime stores any value, including zero or a
     * negative, without checks.
     */
    private int    trySeeTime = 10000;


    public boolean isShowLogin() {
        return showLogin;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public String getCenterLoginBg() {
        return centerLoginBg;
    }

    public String getBpContactCode() {
        return bpContactCode;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public String getUserCenterImg() {
        return userCenterImg;
    }

    public String getExitCancel() {
        return exitCancel;
    }

    public String getExitOk() {
        return exitOk;
    }

    public String getBgPayImg() {
        return bgPayImg;
    }

    public String getBgRightMenuImg() {
        return bgRightMenuImg;
    }

    public String getPrivateItemLink() {
        return privateItemLink;
    }

    public String getExitImg() {
        return exitImg;
    }

    public String getExpireImg() {
        return expireImg;
    }

    /**
     * Setters assign directly with no validation; the defaults above apply only to a freshly built
     * instance.
     */
    public void setShowLogin(boolean showLogin) {
        this.showLogin = showLogin;
    }

    public void setShowPay(boolean showPay) {
        this.showPay = showPay;
    }

    public void setCenterLoginBg(String centerLoginBg) {
        this.centerLoginBg = centerLoginBg;
    }

    public void setBpContactCode(String bpContactCode) {
        this.bpContactCode = bpContactCode;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public void setUserCenterImg(String userCenterImg) {
        this.userCenterImg = userCenterImg;
    }

    public void setExitCancel(String exitCancel) {
        this.exitCancel = exitCancel;
    }

    public void setExitOk(String exitOk) {
        this.exitOk = exitOk;
    }

    public void setBgPayImg(String bgPayImg) {
        this.bgPayImg = bgPayImg;
    }

    public void setBgRightMenuImg(String bgRightMenuImg) {
        this.bgRightMenuImg = bgRightMenuImg;
    }

    public void setPrivateItemLink(String privateItemLink) {
        this.privateItemLink = privateItemLink;
    }

    public void setExitImg(String exitImg) {
        this.exitImg = exitImg;
    }

    public void setExpireImg(String expireImg) {
        this.expireImg = expireImg;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.trySeeTime = trySeeTime;
    }

    /**
     * vpLoginBg and exitBlockImg have their accessors here, apart from the other image fields, but
     * they behave the same way.
     */
    public String getVpLoginBg() {
        return vpLoginBg;
    }

    public void setVpLoginBg(String vpLoginBg) {
        this.vpLoginBg = vpLoginBg;
    }

    public String getExitBlockImg() {
        return exitBlockImg;
    }

    public void setExitBlockImg(String exitBlockImg) {
        this.exitBlockImg = exitBlockImg;
    }

    public int getTrySeeTime() {
        return trySeeTime;
    }
}
