package com.norrovex.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the last event of each id that belongs to a launch session (events sent with a
 * sessionId), so the steps of the latest launch can be read back after a crash or restart.
 */
public class LaunchTracker {
    private static LaunchTracker instance;
    private final SharedPreferences prefs;

    private LaunchTracker(Context context) {
        prefs = context.getSharedPreferences("launch_tracker", Context.MODE_PRIVATE);
    }

    public static synchronized LaunchTracker getInstance(Context context) {
        if (instance == null) {
            // Holds the application context only, so no Activity is kept alive by the singleton.
            instance = new LaunchTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void record(String id, Map<String, Object> params) {
        // A later event of the same id replaces the earlier one. apply writes to disk in the
        // background, so a write made just before a crash can be lost.
        prefs.edit().putString(id, new JSONObject(params).toString()).apply();
    }
}
