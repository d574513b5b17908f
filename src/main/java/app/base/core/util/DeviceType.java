package app.base.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import app.common.base.AppContext;
import tvlive.base.core.util.AppInfo;

/**
 * Which device and which flavour the app runs as, for the views that pick a UI variant.
 * Every answer comes from one of these facts:
 * <ul>
 * <li>the form of the device: a phone or tablet (a touch screen that turns to portrait, without
 * the television UI), a television set (an HDMI sink), or else a set-top box;</li>
 * <li>the screen in pixels: its short side and its shape against 16:9;</li>
 * <li>the system: low-RAM flag and Android version;</li>
 * <li>the flavour the build is published as ({@link AppInfo#getChannel()}), for the UI styles.</li>
 * </ul>
 * A set-top box of the "default" flavour, which is also what Robolectric presents, gets the
 * default look.
 */
public class DeviceType {
    /** Flavour whose UI follows the KK Live look (navigation on the right). */
    private static final String FLAVOR_KKLIVE = "kklive";
    /** Flavour drawn with dark text on light pages. */
    private static final String FLAVOR_LIGHT = "light";
    /** Flavour whose navigation sits below the content. */
    private static final String FLAVOR_DOWN_NAV = "downnav";
    /** Flavour with the compact layouts. */
    private static final String FLAVOR_COMPACT = "compact";
    /** Flavour with the large layouts. */
    private static final String FLAVOR_LARGE = "large";
    /** Flavour with the wide layouts. */
    private static final String FLAVOR_WIDE = "wide";
    /** Flavour that marks members with a VIP tag on the head image. */
    private static final String FLAVOR_VIP_TAG = "viptag";
    /** Flavour with the crumb colour theme. */
    private static final String FLAVOR_CRUMB = "crumb";
    /** Flavour with the special-topic colours. */
    private static final String FLAVOR_SPECIAL = "special";
    /** Flavour that leaves out the member offers (simple mode). */
    private static final String FLAVOR_SIMPLE = "simple";

    /**
     * form() returns exactly one of these for any device, so the four is-form answers never
     * overlap.
     */
    private static final int FORM_PHONE = 0;
    private static final int FORM_TABLET = 1;
    private static final int FORM_TV = 2;
    private static final int FORM_BOX = 3;

    /** Smallest width, in dp, from which a handheld counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final float ASPECT_16_9 = 16f / 9f;
    /** How far the screen's shape may be from 16:9 and still count as 16:9. */
    private static final float ASPECT_TOLERANCE = 0.05f;

    /**
     * The sink answer is cached after the first read, because ro.* properties stay fixed after
     * boot. Null means not read yet. Two threads racing here both compute the same answer.
     */
    private static Boolean hdmiSink;

    // ---- form of the device ----

    public static boolean isPhone() {
        return form() == FORM_PHONE;
    }

    public static boolean isTablet() {
        return form() == FORM_TABLET;
    }

    /** A television set: the screen is built in (the device is an HDMI sink). */
    public static boolean isTv() {
        return form() == FORM_TV;
    }

    /** A set-top box driving a separate screen. */
    public static boolean isBoxDevice() {
        return form() == FORM_BOX;
    }

    // ---- system ----

    /** The system flags the device as low on memory. */
    public static boolean isLowEndDevice() {
        // Until the Application sets the context, every device counts as not low-end.
        Context context = AppContext.context;
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** Android older than 7.0. */
    public static boolean isOldSystem() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /** Carve lines are off on low-end devices, on old systems and in the crumb theme. */
    public static boolean isCarveLineDisabled() {
        return isLowEndDevice() || isOldSystem() || isCrumbTheme();
    }

    // ---- screen ----

    /** The screen's short side is below 720 pixels. */
    public static boolean isSmallScreen() {
        // This is the short side in pixels in either orientation, so a 1280x720 screen gives 720.
        // The small, medium and large tests split at 720 and 1080 with no gap between them.
        return shortSide() < 720;
    }

    /** A 720p-class screen (short side 720 to 1079 pixels) of 16:9 or narrower. */
    public static boolean isMediumScreen() {
        // Screens within the tolerance of 16:9 count here, so medium and medium-wide never both
        // hold.
        return isMediumSide() && !isWideShape();
    }

    /** A 720p-class screen (short side 720 to 1079 pixels) wider than 16:9. */
    public static boolean isMediumWideScreen() {
        return isMediumSide() && isWideShape();
    }

    /** The screen's short side is 1080 pixels or more. */
    public static boolean isLargeScreen() {
        return shortSide() >= 1080;
    }

    /** The screen is wider than 16:9, so tips get a wider gap. */
    public static boolean isWideGapScreen() {
        return isWideShape();
    }

    /** The screen is narrower than 16:9 (16:10, 4:3), so tips get taller. */
    public static boolean isTallTipScreen() {
        // The cut-off is 16/9 - 0.05, about 1.728. 16:10 (1.6) and 4:3 (1.333) pass; 1920x1080
        // (1.778) does not.
        return aspect() < ASPECT_16_9 - ASPECT_TOLERANCE;
    }

    // ---- device-class variants ----

    /** Phones get the widest left margin. */
    public static boolean isWideMarginDevice() {
        return isPhone();
    }

    /** Tablets get the medium left margin. */
    public static boolean isMediumMarginDevice() {
        return isTablet();
    }

    /** Television sets get the narrow left margin. */
    public static boolean isNarrowMarginDevice() {
        return isTv();
    }

    /** Tablets show the square empty-stream logo. */
    public static boolean isSquareIconDevice() {
        return isTablet();
    }

    /** Phones show the tall empty-stream logo. */
    public static boolean isTallIconDevice() {
        return isPhone();
    }

    /** Phones and tablets that are not low-end show a spinner while loading. */
    public static boolean usesSpinnerLoading() {
        // A low-end handheld answers false here and true to isFrameLoadingModel.
        return isHandheld() && !isLowEndDevice();
    }

    /** Low-end devices play the frame animation while loading. */
    public static boolean isFrameLoadingModel() {
        return isLowEndDevice();
    }

    /** Set-top boxes play the frame animation while loading. */
    public static boolean isFrameLoadingBox() {
        return isBoxDevice();
    }

    /** Television sets play the frame animation while loading. */
    public static boolean isFrameLoadingTv() {
        return isTv();
    }

    /** A phone or tablet whose system runs the light (day) theme. */
    public static boolean isLightThemeDevice() {
        Context context = AppContext.context;
        if (context == null || !isHandheld()) {
            return false;
        }
        // Only the night bits of uiMode count here. An undefined night mode is not treated as
        // light.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_NO;
    }

    /** Pages are drawn on a light background: the light flavour. */
    public static boolean isLightBackgroundDevice() {
        // This is the same test as isLightStyle.
        return isFlavor(FLAVOR_LIGHT);
    }

    /** The crash-log upload is a remote-control tool; phones and tablets do not show it. */
    public static boolean isUploadHidden() {
        return isHandheld();
    }

    // ---- flavour styles ----

    public static boolean isKkLiveStyle() {
        return isFlavor(FLAVOR_KKLIVE);
    }

    public static boolean isLightStyle() {
        return isFlavor(FLAVOR_LIGHT);
    }

    public static boolean isDownNavStyle() {
        return isFlavor(FLAVOR_DOWN_NAV);
    }

    public static boolean isCompactStyle() {
        return isFlavor(FLAVOR_COMPACT);
    }

    /**
     * This is the same test as isCompactStyle.
     */
    public static boolean isCompactLayout() {
        return isFlavor(FLAVOR_COMPACT);
    }

    public static boolean isLargeLayout() {
        return isFlavor(FLAVOR_LARGE);
    }

    public static boolean isWideLayout() {
        return isFlavor(FLAVOR_WIDE);
    }

    public static boolean isVipTagStyle() {
        return isFlavor(FLAVOR_VIP_TAG);
    }

    public static boolean isCrumbTheme() {
        return isFlavor(FLAVOR_CRUMB);
    }

    public static boolean isSpecialStyle() {
        return isFlavor(FLAVOR_SPECIAL);
    }

    /** The simple mode leaves out the member offers and the about-page QR. */
    public static boolean isSimpleMode() {
        return isFlavor(FLAVOR_SIMPLE);
    }

    // ---- facts ----

    private static boolean isFlavor(String name) {
        // The constant is the receiver, so a null channel gives false. Case is ignored, so
        // "KKLive" matches too.
        return name.equalsIgnoreCase(AppInfo.getChannel());
    }

    private static int form() {
        Context context = AppContext.context;
        // The handheld check comes before the HDMI test, so a phone or tablet is never taken for a
        // TV. Without a context, the device counts as a TV or a box.
        if (context != null && isHandheld(context)) {
            int sw = context.getResources().getConfiguration().smallestScreenWidthDp;
            // smallestScreenWidthDp is the short side in dp. For example, 1200 pixels at density 2
            // gives 600, which counts as a tablet.
            return sw >= TABLET_MIN_WIDTH_DP ? FORM_TABLET : FORM_PHONE;
        }
        return isHdmiSink() ? FORM_TV : FORM_BOX;
    }

    private static boolean isHandheld() {
        Context context = AppContext.context;
        return context != null && isHandheld(context);
    }

    /**
     * A handheld has a touch screen that turns to portrait and runs neither leanback nor the
     * television UI mode.
     */
    private static boolean isHandheld(Context context) {
        PackageManager pm = context.getPackageManager();
        // Leanback settles it: such a device is never handheld, whatever touch features it
        // reports.
        if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return false;
        }
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (type == Configuration.UI_MODE_TYPE_TELEVISION) {
            return false;
        }
        // Both features are required, so a touch screen fixed in landscape does not count as
        // handheld.
        return pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
                && pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
    }

    /**
     * A television set is an HDMI sink: its "ro.hdmi.device_type" lists type 0 (TV), where a box
     * lists 4 (playback device) or nothing.
     */
    private static boolean isHdmiSink() {
        if (hdmiSink == null) {
            boolean sink = false;
            // A missing property comes back as "", which splits into one empty entry and leaves
            // sink false. A list such as "0,4" still counts as a sink.
            for (String type : systemProperty("ro.hdmi.device_type").split(",")) {
                if (type.trim().equals("0")) {
                    sink = true;
                }
            }
            hdmiSink = sink;
        }
        return hdmiSink;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is outside the public SDK, so it is reached by reflection. Any
            // failure there reads as an empty value.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isMediumSide() {
        int side = shortSide();
        return side >= 720 && side < 1080;
    }

    private static boolean isWideShape() {
        // The cut-off is 16/9 + 0.05, about 1.828. 2160x1080 (2.0) is wide; 1920x1080 is not.
        return aspect() > ASPECT_16_9 + ASPECT_TOLERANCE;
    }

    private static int shortSide() {
        // These are the system resources, so no context is needed.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private static float aspect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // A zero short side counts as exactly 16:9. This avoids dividing by zero and makes the
        // shape neither wide nor tall.
        return shortSide == 0 ? ASPECT_16_9 : longSide / (float) shortSide;
    }
}
