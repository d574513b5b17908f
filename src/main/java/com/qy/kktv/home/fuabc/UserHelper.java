package com.qy.kktv.home.fuabc;

import android.text.TextUtils;

import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.UserInfoModel;

/**
 * The viewer's login: the token and user id the backend gave when the login QR was scanned.
 * Nobody is logged in until then.
 */
public class UserHelper {
    private static final String KEY_TOKEN = "kk_user_token";
    private static final String KEY_USER_ID = "kk_user_id";
    private static final UserHelper instance = new UserHelper();
    /** The logged-in viewer's account as the backend last told it (lekan UserManager); null until then. */
    private volatile UserInfoModel userInfo;

    public static UserHelper getInstance() {
        return instance;
    }

    /** The login token, "" when logged out. */
    public String getToken() {
        return AppConfig.getInstance().getString(KEY_TOKEN);
    }

    public String getUserId() {
        return AppConfig.getInstance().getString(KEY_USER_ID);
    }

    public boolean isLogin() {
        // Logged in exactly when the token is non-empty; the user id is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public void setLogin(String userId, String token) {
        // Null arguments are stored as "".
        AppConfig.getInstance().putValue(KEY_USER_ID, userId == null ? "" : userId);
        AppConfig.getInstance().putValue(KEY_TOKEN, token == null ? "" : token);
    }

    public void logout() {
        // Clears the cached account as well as both stored keys.
        userInfo = null;
        setLogin("", "");
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void putUserInfo(UserInfoModel info) {
        userInfo = info;
    }
}
