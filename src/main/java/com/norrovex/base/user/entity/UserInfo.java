package com.norrovex.base.user.entity;

import com.norrovex.base.entity.BaseResp;

/**
 * The logged-in viewer's profile and membership as the backend answers it.
 */
public class UserInfo extends BaseResp {

    /**
     * Null until set, and getData returns it as is.
     */
    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }

    public static class UserInfoData {
        private String userId;
        private String name;
        private String headImgUrl;
        /** End of the membership in unix seconds; 0 when the viewer never had one. */
        private long equityTime;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        /**
         * The value is in seconds, so compare it with System.currentTimeMillis() / 1000.
         */
        public long getEquityTime() {
            return equityTime;
        }
    }
}
