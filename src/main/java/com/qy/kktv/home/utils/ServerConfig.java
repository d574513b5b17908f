package com.qy.kktv.home.utils;

import android.content.Context;

import com.qy.kktv.home.KkApplication;
import com.system.miui.cool.iptv.R;

/**
 * The backend's settings: the AES key of its payloads and the backup channel addresses. All are
 * resource strings (res/values/kktv_data.xml), which the backend stand-in reads too.
 */
public class ServerConfig {
    /** The channel list used when neither the zip nor the CDN answer gives one. */
    public String fallbackChannelUrl;

    public ServerConfig() {
        // Read once at construction, while the other settings are read on every call.
        fallbackChannelUrl = string(R.string.kktv_fallback_channel_url);
    }

    /** The key of the AES payloads. */
    public String getKey_enter() {
        return string(R.string.kktv_key_enter);
    }

    /** The backup channel list (an encrypted answer). */
    public String getBackupChannel() {
        return string(R.string.kktv_bak_channel_url);
    }

    private static String string(int id) {
        Context context = KkApplication.get();
        // Before the application context exists, every setting is "".
        return context == null ? "" : context.getString(id);
    }
}
