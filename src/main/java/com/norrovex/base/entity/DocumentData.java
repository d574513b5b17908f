/*
 * Response type whose payload arrives as one string in data, plus nested holders for app switches
 * and member display strings. SplashSwitchData pairs a UserSwitchData under app with a VipRights
 * under member. Switch values are kept as raw strings and become booleans only through
 * UserSwitchData's helper methods, which compare them against the literal true. Nothing in this
 * class converts data into these nested types.
 */
package com.norrovex.base.entity;

import android.text.TextUtils;

public class DocumentData extends BaseResp {

    /**
     * Every switch field is a nullable string. The get methods return it raw, and the boolean
     * methods named after each field interpret it.
     */
    public static class UserSwitchData {
        public String isLogin;
        public String isMember;
        public String clist_open;
        public String lxLogin;
        public String lxMember;

        /**
         * Fields start null, so every boolean helper returns false and openChannelList returns
         * true until values are set.
         */
        public UserSwitchData() {

        }

        public String getClist_open() {
            return clist_open;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public String getIsMember() {
            return isMember;
        }

        public String getLxLogin() {
            return lxLogin;
        }

        public String getLxMember() {
            return lxMember;
        }

        /**
         * Only the exact lowercase string true counts; null, empty, TRUE or 1 all give false. The
         * same rule holds for isMember, lxLogin and lxMember.
         */
        public boolean isLogin() {
            return TextUtils.equals(isLogin, "true");
        }

        public boolean isMember() {
            return TextUtils.equals(isMember, "true");
        }

        public boolean lxLogin() {
            return TextUtils.equals(lxLogin, "true");
        }

        public boolean lxMember() {
            return TextUtils.equals(lxMember, "true");
        }

        /**
         * Unlike the other flags, this defaults to open. Null or empty gives true and true gives
         * true, while any other value, such as false or 0, gives false.
         */
        public boolean openChannelList() {
            return TextUtils.isEmpty(clist_open) || TextUtils.equals(clist_open, "true");
        }

        public void setClist_open(String clist_open) {
            this.clist_open = clist_open;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

        public void setIsMember(String isMember) {
            this.isMember = isMember;
        }

        public void setLxLogin(String lxLogin) {
            this.lxLogin = lxLogin;
        }

        public void setLxMember(String lxMember) {
            this.lxMember = lxMember;
        }

    }

    /**
     * Holds strings for member-page display with no logic beyond getters and setters. Each value
     * stays null when it is never set.
     */
    public static class VipRights {
        /**
         * These fields come in default and focus pairs.
         */
        public String product_img_default, product_img_focus;
        public String special_default, special_focus;
        /**
         * tv_mkequity, tv_lxequity and tv_equity are independent of each other; nothing in this
         * class chooses between them.
         */
        public String tv_mkequity, tv_lxequity;
        public String tv_equity;

        public String tv_vipBackground; // m1以上 vip背景
        public String tv_lxVipBackground; // lx vip背景
        public String tv_loginBackground; // m1以上 登录背景
        public String tv_mkloginBackground; // mk 登录背景
        public String tv_kkloginBackground; // kk 登录背景
        public String tv_lxloginBackground; // lx 登录背景

        public String getProduct_img_default() {
            return product_img_default;
        }

        public String getProduct_img_focus() {
            return product_img_focus;
        }

        public String getSpecial_default() {
            return special_default;
        }

        public String getSpecial_focus() {
            return special_focus;
        }

        public String getTv_equity() {
            return tv_equity;
        }

        public String getTv_kkloginBackground() {
            return tv_kkloginBackground;
        }

        public String getTv_loginBackground() {
            return tv_loginBackground;
        }

        public String getTv_lxVipBackground() {
            return tv_lxVipBackground;
        }

        public String getTv_lxequity() {
            return tv_lxequity;
        }

        public String getTv_lxloginBackground() {
            return tv_lxloginBackground;
        }

        public String getTv_mkequity() {
            return tv_mkequity;
        }

        public String getTv_mkloginBackground() {
            return tv_mkloginBackground;
        }

        public String getTv_vipBackground() {
            return tv_vipBackground;
        }

        public void setProduct_img_default(String product_img_default) {
            this.product_img_default = product_img_default;
        }

        public void setProduct_img_focus(String product_img_focus) {
            this.product_img_focus = product_img_focus;
        }

        public void setSpecial_default(String special_default) {
            this.special_default = special_default;
        }

        public void setSpecial_focus(String special_focus) {
            this.special_focus = special_focus;
        }

        public void setTv_equity(String tv_equity) {
            this.tv_equity = tv_equity;
        }

        public void setTv_kkloginBackground(String tv_kkloginBackground) {
            this.tv_kkloginBackground = tv_kkloginBackground;
        }

        public void setTv_loginBackground(String tv_loginBackground) {
            this.tv_loginBackground = tv_loginBackground;
        }

        public void setTv_lxVipBackground(String tv_lxVipBackground) {
            this.tv_lxVipBackground = tv_lxVipBackground;
        }

        public void setTv_lxequity(String tv_lxequity) {
            this.tv_lxequity = tv_lxequity;
        }

        public void setTv_lxloginBackground(String tv_lxloginBackground) {
            this.tv_lxloginBackground = tv_lxloginBackground;
        }

        public void setTv_mkequity(String tv_mkequity) {
            this.tv_mkequity = tv_mkequity;
        }

        public void setTv_mkloginBackground(String tv_mkloginBackground) {
            this.tv_mkloginBackground = tv_mkloginBackground;
        }

        public void setTv_vipBackground(String tv_vipBackground) {
            this.tv_vipBackground = tv_vipBackground;
        }

    }

    /**
     * Either part stays null when it is never set, so callers check getApp and getMember before
     * reading flags from them.
     */
    public static class SplashSwitchData {
        public UserSwitchData app;
        public VipRights member;

        public SplashSwitchData() {}

        public UserSwitchData getApp() {
            return app;
        }

        public VipRights getMember() {
            return member;
        }

        public void setApp(UserSwitchData app) {
            this.app = app;
        }

        public void setMember(VipRights member) {
            this.member = member;
        }
    }

    /**
     * Kept as a single unparsed string; this class has no method that decodes it.
     */
    public String data;

    public DocumentData() {

    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
