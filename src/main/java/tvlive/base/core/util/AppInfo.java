package tvlive.base.core.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.base.core.util.DeviceType;
import app.common.base.AppContext;
import com.norrovex.core.util.AppConfig;
import tv.live.app.main.AppBuildConfig;

/**
 * The app's identity as the Application hands it over at start: package, version, flavour, build
 * type and the keys the outside services use.
 */
public class AppInfo {
    /** Channel code of this build, sent with every analytics event. */
    public static String wcn = AppBuildConfig.CHANNEL;

    private static String packageName;
    private static String flavor;
    private static String buildType;
    private static String appSecret;
    private static String umengKey;
    /** The CCTV channel (cctv01..cctv09) a remote client last asked for by number, else "". */
    private static String currentChannel = "";

    public static void init(Context context, String pkg, String version, int code, String flavorName,
                            String type, String secret, String umKey) {
        packageName = pkg;
        flavor = flavorName;
        buildType = type;
        appSecret = secret;
        umengKey = umKey;
    }

    /**
     * The package the app runs as; before init (a process that skipped it) the context's own.
     */
    public static String getPackageName() {
        // Falls back first to the context's package, then to the build's application id when no
        // context is set yet.
        if (packageName == null) {
            return AppContext.context != null ? AppContext.context.getPackageName() : AppBuildConfig.APPLICATION_ID;
        }
        return packageName;
    }

    /** The distribution channel (the flavour) that analytics and crash reports are tagged with. */
    public static String getChannel() {
        // Null until init has run.
        return flavor;
    }

    /** The code of the distribution channel this build is published under. */
    public static String getChannelCode() {
        return wcn;
    }

    public static void setCurrentChannel(String channelId) {
        currentChannel = channelId;
    }

    /**
     * The flavour's navigation sits at the left of the pages; the KK Live look has it on the
     * right, the light and down-navigation looks below.
     */
    public static boolean isSideNavStyle() {
        // Side navigation is the fallback for every look that is not listed here.
        return !DeviceType.isKkLiveStyle() && !DeviceType.isLightStyle() && !DeviceType.isDownNavStyle();
    }

    /** The key the app identifies itself with to the TV SDK and the player engine. */
    public static String getAppKey() {
        // Null until init has run.
        return appSecret;
    }

    public static String getUmengKey() {
        return umengKey;
    }

    /** The store that installed the app (its installer package), or "" when installed otherwise. */
    public static String getMarket() {
        Context context = AppContext.context;
        if (context == null) {
            return "";
        }
        // getInstallerPackageName throws IllegalArgumentException for a package it does not know,
        // and that case counts as no store.
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Whether the backend has switched this app off; events from other apps are then dropped. */
    public static boolean isBlocked(Context context) {
        return AppConfig.getInstance().blocked;
    }

    /**
     * Start-up work is skipped for a process that is not the app's main one (a service started
     * in its own process), which has no screen to serve.
     */
    public static boolean shouldSkipInit(Context context) {
        // Application.getProcessName exists only from API 28 (P), so on older systems start-up
        // work always runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        String process = Application.getProcessName();
        // An empty process name also runs start-up work. Only a known name that differs from the
        // package skips it.
        return !TextUtils.isEmpty(process) && !process.equals(context.getPackageName());
    }
}
