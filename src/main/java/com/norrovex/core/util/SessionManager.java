package com.norrovex.core.util;

import java.util.UUID;

/**
 * The id of this run of the app, sent with events so the backend can group them.
 */
public class SessionManager {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}
