/*
 * Response type extending BaseResp whose nested payload carries a userId, an authorization string
 * and a type, all plain fields set through setters.
 */
package com.norrovex.base.user.entity;

import com.norrovex.base.entity.BaseResp;

public class LoginInfo extends BaseResp {

    /**
     * Stays null until setData is called, since the class has only the default constructor.
     */
    private LoginInfoData data;

    public LoginInfoData getData() {
        return data;
    }

    public void setData(LoginInfoData data) {
        this.data = data;
    }

    public static class LoginInfoData {
        private String userId;
        private String authorization;
        private String type;

        public String getAuthorization() {
            return authorization;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Prints userId and authorization only; type is not part of the output, so two payloads
         * differing only in type print the same.
         */
        @Override
        public String toString() {
            return "LoginInfoData{" +
                    "userId='" + userId + '\'' +
                    ", authorization='" + authorization + '\'' +
                    '}';
        }
    }
}
