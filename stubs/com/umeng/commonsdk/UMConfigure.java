package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure (not served): it keeps the key and channel the app gives and
 * whether init ran, which the push stand-in checks. Nothing is sent anywhere.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    /**
     * pushSecret is ignored here; Umeng's init uses it for push.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
        if (logEnabled) {
            Log.i("UMConfigure", "init " + key + " channel=" + channelName + " type=" + deviceType);
        }
    }

    public static boolean isInit() {
        return initialized;
    }
}
