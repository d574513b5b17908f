package tv.live.app.main;

/**
 * Build-time values of this flavour of the app.
 */
public class AppBuildConfig {
    /** Distribution channel this build is published under. */
    public static final String CHANNEL = "default";
    /**
     * This is the same as the package of the app's R class.
     */
    public static final String APPLICATION_ID = "com.system.miui.cool.iptv";
}
