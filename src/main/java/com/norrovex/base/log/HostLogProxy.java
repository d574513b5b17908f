package com.norrovex.base.log;

import d.n.a.q.LogManager;
import d.n.a.q.d.LogLevel;

public class HostLogProxy {

    /**
     * Records the message at INFO level, tagged with the url.
     */
    public static void log(String url, String msg){
        LogManager.instance().record(LogLevel.INFO, url, msg);
    }
}
