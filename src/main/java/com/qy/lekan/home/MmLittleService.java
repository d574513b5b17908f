package com.qy.lekan.home;

import com.qy.kktv.kol.DebugLogger;

/**
 * The lekan screen's trace log: its lines go to the engine's recent log lines (DebugLogger).
 */
public class MmLittleService {

    /**
     * This only forwards to DebugLogger.addLog, which writes to logcat.
     */
    public static void loginfo(String msg) {
        DebugLogger.getInstance().addLog(msg);
    }
}
