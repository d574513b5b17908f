package com.norrovex.base.log;

import d.n.a.q.LogManager;
import d.n.a.q.d.LogLevel;

public class HostLogProxy {

    /**
     * Records the message at INFO level under the given tag.
     */
    public static void log(String tag, String msg){
        LogManager.instance().record(LogLevel.INFO, tag, msg);
    }
}
