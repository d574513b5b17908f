package com.norrovex.core.util;

import org.json.JSONObject;

/**
 * The switches the backend sends at start ({@code /api/config}): which account features this
 * build offers. Until the answer arrives the defaults stand.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public volatile boolean supportLogin = true;
    public volatile boolean supportVip = true;
    public volatile boolean blocked;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void update(JSONObject json) {
        supportLogin = json.optBoolean("supportLogin", supportLogin);
        supportVip = json.optBoolean("supportVip", supportVip);
        blocked = json.optBoolean("blocked", blocked);
    }
}
