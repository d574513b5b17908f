package com.qy.kktv.home.settings;

import android.content.Context;

import com.qy.kktv.home.AppConfig;

/**
 * The settings' defaults: on the first start the start-channel setting (0: the last channel) is
 * written, so the settings dialog and the loader read one value.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();
    private static final String KEY_START = "CHANNEL_START_SETTINGS";

    public static SettingsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppConfig config = AppConfig.getInstance();
        // -1 marks a value never written. A value already chosen (0 or more) is never overwritten.
        if (config.getInt(KEY_START, -1) < 0) {
            config.putValue(KEY_START, 0);
        }
    }
}
