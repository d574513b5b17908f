package com.qy.kktv.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen's own preferences: open the channel menu at start, and the channel to start with.
 */
public class PrefsStore {
    /** Open the channel menu when playing starts. */
    public static final String SHOW_MENU_KEY = "show_menu";
    /** Id of the channel to start with ("no" for none). */
    public static final String KEY_CID = "cid";

    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        // File is private to the app.
        prefs = context.getSharedPreferences("kktv_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public String getCid(String key) {
        // An unset key gives "", which differs from the stored "no".
        return prefs.getString(key, "");
    }

    public void putCid(String key, String channelId) {
        // apply writes in the background and does not report failure.
        prefs.edit().putString(key, channelId).apply();
    }
}
