package com.norrovex.core.util;

import org.json.JSONObject;

/**
 * The switches the backend sends at start ({@code /api/config}): which account features this
 * build offers. Until the answer arrives the defaults stand.
 */
public class AppConfig {
    /**
     * Built when the class loads, so the defaults hold from the first read.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** The id the app's page statistics are kept under. */
    public static volatile String appId = "";

    public volatile boolean supportLogin = true;
    public volatile boolean supportVip = true;
    public volatile boolean blocked;
    /** Catching up on a members' programme asks for membership, and on others for a login. */
    public volatile boolean vipCheckEnabled = true;
    public volatile boolean loginCheckEnabled = true;
    /** The programme lists tell their host which programme has the focus. */
    public volatile boolean focusCallbackEnabled = true;
    /** Pay through a web (H5) page instead of a pay QR. */
    public volatile boolean webQr;
    /** Background images of the membership and login walls. */
    public volatile String vipBackgroundUrl = "";
    public volatile String loginBackgroundUrl = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A key missing from the answer keeps the current value, so a partial answer changes only what
     * it names. A boolean key holding a non-boolean value also keeps the current value.
     */
    public void update(JSONObject json) {
        supportLogin = json.optBoolean("supportLogin", supportLogin);
        supportVip = json.optBoolean("supportVip", supportVip);
        blocked = json.optBoolean("blocked", blocked);
        vipCheckEnabled = json.optBoolean("vipCheck", vipCheckEnabled);
        loginCheckEnabled = json.optBoolean("loginCheck", loginCheckEnabled);
        focusCallbackEnabled = json.optBoolean("focusCallback", focusCallbackEnabled);
        webQr = json.optBoolean("webQr", webQr);
        vipBackgroundUrl = json.optString("vipBackgroundUrl", vipBackgroundUrl);
        loginBackgroundUrl = json.optString("loginBackgroundUrl", loginBackgroundUrl);
        // appId is static. Code reading AppConfig.appId directly sees the new value too.
        appId = json.optString("appId", appId);
    }
}
