package com.norrovex.core.util;

import java.util.UUID;

/**
 * The session events and purchases are put down to: one starts with the app, and a new one each
 * time an ad or QR panel is shown, so the backend can tell which panel led to a purchase.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * A session exists from class load, before any panel is shown.
     */
    private static volatile String sessionId = UUID.randomUUID().toString();

    private volatile String adId = "";
    private volatile String position = "";

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** The panel of ad adId at position is shown: a new session starts for it. */
    public void createSession(String adId, String position) {
        // Null is stored as "", so getAdId and getPosition never return null.
        this.adId = adId == null ? "" : adId;
        this.position = position == null ? "" : position;
        sessionId = UUID.randomUUID().toString();
    }

    /** The ad through which the viewer came to what plays, so a purchase is credited to it. */
    public void setAdId(String adId) {
        // Unlike createSession, this keeps the session id and the position.
        this.adId = adId == null ? "" : adId;
    }

    public String getAdId() {
        return adId;
    }

    public String getPosition() {
        return position;
    }
}
