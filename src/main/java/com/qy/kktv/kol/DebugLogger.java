package com.qy.kktv.kol;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's recent log lines, and the voice request the screen was started with (if any):
 * its kind (1 channel id, 2 name, 3 number) and value, which pick the start channel.
 */
public class DebugLogger {
    private static final int MAX_LINES = 50;
    private static final DebugLogger instance = new DebugLogger();

    private final List<String> lines = new ArrayList<>();
    private int voiceType;
    private String voiceParams;

    public static DebugLogger getInstance() {
        return instance;
    }

    public synchronized void addLog(String line) {
        Log.d("DebugLogger", line);
        lines.add(line);
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }

    /** Records a voice request that the next channel load starts with. */
    public synchronized void setVoiceRequest(int type, String params) {
        voiceType = type;
        voiceParams = params;
    }

    public synchronized boolean isFromVoiceApi() {
        return voiceType > 0 && voiceParams != null;
    }

    public synchronized int getVoiceType() {
        return voiceType;
    }

    public synchronized String getVoiceParams() {
        return voiceParams;
    }
}
