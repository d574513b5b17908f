package app.core.common.util;

import tv.live.app.main.ActivityLifecycleTracker;

/**
 * What the running app was started with (secret, package, version, channel, build type) and what
 * it learns while running (the push device token).
 */
public class AppState {
    private static String appSecret;
    private static String packageName;
    private static String appVersion;
    private static int appVerCode;
    private static String channel;
    private static String buildType;
    private static String deviceToken;
    /**
     * This flag is volatile and is written last in init, so a thread that reads it as true also
     * sees the values set before it.
     */
    private static volatile boolean initialized;

    /**
     * Every field is set before the flag, so isInitialized() returning true means all the values
     * are in place.
     */
    public static void init(String secret, String pkg, String version, int verCode, String channelName, String type) {
        appSecret = secret;
        packageName = pkg;
        appVersion = version;
        appVerCode = verCode;
        channel = channelName;
        buildType = type;
        initialized = true;
    }

    /** Whether the app's start-up has handed its state over (it is skipped in a side process). */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The token stays null until it is set here.
     */
    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    /**
     * This is null before init, as in a side process that skips it.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    public static int getAppVerCode() {
        return appVerCode;
    }

    /** The id the app is known by to the player engine: its package. */
    public static String getPackageName() {
        return packageName;
    }

    /** Whether a screen of the app is up (an activity created and not yet destroyed). */
    public static boolean isAppRunning() {
        return ActivityLifecycleTracker.hasLiveActivity();
    }
}
