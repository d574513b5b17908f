package com.qy.kktv.home.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

/**
 * Keeps the facts of the app the screen runs in.
 */
public class IptvChannelManager {
    private static final IptvChannelManager instance = new IptvChannelManager();
    private ApplicationInfo app;

    public static IptvChannelManager getInstance() {
        return instance;
    }

    /** The running app's info, looked up once. */
    public ApplicationInfo getApp(Activity activity) {
        // The first activity's info is kept for all later calls; activities passed after that are
        // not read.
        if (app == null) {
            app = activity.getApplicationInfo();
        }
        return app;
    }
}
