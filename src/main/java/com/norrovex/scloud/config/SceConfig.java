/*
 * Reads string settings from one private preferences file, falling back to the caller's default.
 */
package com.norrovex.scloud.config;

import android.content.Context;

/**
 * SCE settings, kept in the "Sce_config" preferences.
 */
public class SceConfig {

    private static final String PREFS_NAME = "Sce_config";

    public static String getString(Context context, String key, String def) {
        // A null context gives the default instead of failing.
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}
