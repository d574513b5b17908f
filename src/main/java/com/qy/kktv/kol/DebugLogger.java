package com.qy.kktv.kol;

import android.util.Log;

/**
 * The engine's log, and the voice request the screen was started with (if any):
 * its kind (1 channel id, 2 name, 3 number) and value, which pick the start channel.
 */
public class DebugLogger {
    private static final DebugLogger instance = new DebugLogger();

    private int voiceType;
    private String voiceParams;

    public static DebugLogger getInstance() {
        return instance;
    }

    /**
     * Lines go only to logcat, under the tag DebugLogger; nothing is kept here.
     */
    public void addLog(String line) {
        Log.d("DebugLogger", line);
    }

    /** Records a voice request that the next channel load starts with. */
    public synchronized void setVoiceRequest(int type, String params) {
        // Nothing in this class clears the request; a later call overwrites both values.
        voiceType = type;
        voiceParams = params;
    }

    public synchronized boolean isFromVoiceApi() {
        // Both parts are needed: a type of 0 or below, or null params, means no voice request.
        return voiceType > 0 && voiceParams != null;
    }

    public synchronized int getVoiceType() {
        return voiceType;
    }

    public synchronized String getVoiceParams() {
        return voiceParams;
    }
}
