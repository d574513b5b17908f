package com.qy.kktv.home.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the channel loaders remember: the address and version of the last channel list read.
 */
public class ChannelSettings {
    private final SharedPreferences prefs;

    public ChannelSettings(Context context) {
        // Private preferences file "kk_channel_settings". Writes go through apply(): they are
        // saved in the background, but a read right after already sees the new value.
        prefs = context.getSharedPreferences("kk_channel_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
