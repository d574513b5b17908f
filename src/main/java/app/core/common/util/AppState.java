package app.core.common.util;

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

    public static void init(String secret, String pkg, String version, int verCode, String channelName, String type) {
        appSecret = secret;
        packageName = pkg;
        appVersion = version;
        appVerCode = verCode;
        channel = channelName;
        buildType = type;
    }

    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static int getAppVerCode() {
        return appVerCode;
    }
}
