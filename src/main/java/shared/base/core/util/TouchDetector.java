/*
 * Keeps one shared touch flag, read from the "device" preferences when the instance is created and
 * false by default. setTouchSupported changes it only in memory and returns the instance, so a
 * caller can chain save, which writes it back asynchronously.
 */
package shared.base.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the device has a real touch screen, learned from the first tap and kept.
 */
public class TouchDetector {
    private static TouchDetector instance;
    private boolean touchSupported;

    private TouchDetector(Context context) {
        touchSupported = prefs(context).getBoolean("touch_supported", false);
    }

    public static synchronized TouchDetector get(Context context) {
        if (instance == null) {
            instance = new TouchDetector(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public TouchDetector setTouchSupported(boolean supported) {
        touchSupported = supported;
        return this;
    }

    public void save(Context context) {
        prefs(context).edit().putBoolean("touch_supported", touchSupported).apply();
    }
}
