package shared.base.core.util;

import android.os.Build;

import java.util.Locale;

import app.base.core.util.DeviceType;

/**
 * Which kind of device the home screen serves, which picks its channel list and menu: a phone or
 * tablet, a TV stick, a projector, else a TV box (or TV set).
 */
public class DeviceFlavor {

    private static boolean modelSays(String word) {
        // The model, product and device names are joined and lowercased, so "Stick" in any of them
        // matches "stick".
        return (Build.MODEL + " " + Build.PRODUCT + " " + Build.DEVICE).toLowerCase(Locale.ROOT).contains(word);
    }

    public static boolean isMobile() {
        return DeviceType.isPhone();
    }

    public static boolean isTablet() {
        return DeviceType.isTablet();
    }

    public static boolean isStick() {
        return !isMobile() && !isTablet() && modelSays("stick");
    }

    public static boolean isProjector() {
        return !isMobile() && !isTablet() && modelSays("projector");
    }

    public static boolean isBox() {
        // Anything not matched as phone, tablet, stick or projector counts as a box.
        return !isMobile() && !isTablet() && !isStick() && !isProjector();
    }
}
