/*
 * Gives this device an id that lasts across restarts: the first use draws a random UUID and stores
 * it under "uuid" in the "device" preferences, and every later start reads it back.
 */
package com.norrovex.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device's identity for analytics: a random id made on first use and kept in preferences.
 */
public class SessionInfo {
    private static SessionInfo instance;
    private final String uuid;

    private SessionInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        uuid = id;
    }

    public static synchronized SessionInfo getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to whatever screen asked
            // first.
            instance = new SessionInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getUuid() {
        return uuid;
    }
}
