/*
 * Lazily created singleton over the private preferences file "kk_kv"; writes use apply, so the
 * disk write is asynchronous while later reads see the new value at once.
 */
package com.qy.kktv.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qy.kktv.home.KkApplication;

/**
 * A small persistent store (shared preferences "kk_kv") for the ad cache's keys.
 */
public class KeyValueStore {
    private static KeyValueStore instance;
    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("kk_kv", Context.MODE_PRIVATE);
    }

    /** The store, or null before the application runs. */
    public static synchronized KeyValueStore getInstance() {
        // Stays null until KkApplication.get() yields a context; each later call tries again, so
        // callers must handle null early on.
        if (instance == null && KkApplication.get() != null) {
            instance = new KeyValueStore(KkApplication.get());
        }
        return instance;
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        return prefs.getLong(key, 0L);
    }
}
