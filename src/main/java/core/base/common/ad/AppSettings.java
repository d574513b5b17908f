package core.base.common.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.base.core.util.DeviceType;

/**
 * The app's settings store and its clock. The clock follows the backend's time once
 * {@link #syncServerTime} has been given it, else the device's.
 */
public class AppSettings {
    public static final String KEY_REMOTE_KEY = "KEY_Remote_Key";
    public static final String KEY_SOURCE_SWITCH = "KEY_Source_Switch";
    public static final String KEY_BOOT_START = "KEY_Boot_Start";
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Null until init. Before that, reads give the default and writes are dropped.
     */
    private SharedPreferences prefs;
    private volatile long serverOffset;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** A stored yes/no setting (e.g. "KEY_Time_Screen", the screen clock). */
    public boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    /** Stores a yes/no setting. */
    public void saveBoolean(String key, boolean value) {
        if (prefs != null) {
            // apply writes to disk in the background, but the new value can be read at once.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** Puts every setting back to its default. */
    public void clear() {
        if (prefs != null) {
            // Removes every key of the settings file, so each getter falls back to its default.
            prefs.edit().clear().apply();
        }
    }

    /** Whether the remote's channel keys switch channels (setting "遥控频道键"). */
    public void setRemoteKey(boolean enabled) {
        saveBoolean(KEY_REMOTE_KEY, enabled);
    }

    /** Whether playing switches to another source when one fails (setting "换源开关"). */
    public void setSourceSwitch(boolean enabled) {
        saveBoolean(KEY_SOURCE_SWITCH, enabled);
    }

    /** Lists draw in software, without item animations, on devices flagged as low on memory. */
    public boolean useSoftwareLayer() {
        return DeviceType.isLowEndDevice();
    }

    /** Whether the app opens itself after the device has started (setting "KEY_Boot_Start", on by default). */
    public boolean isBootEnabled(Context context) {
        // Reads the settings file itself, so it answers even before init has run.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(KEY_BOOT_START, true);
    }

    /** Whether a broadcast says the device has just started (some boxes send a quick-boot one). */
    public boolean isBootAction(String action) {
        return Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.QUICKBOOT_POWERON".equals(action);
    }

    /** Takes the backend's current time (milliseconds) to correct the device clock by. */
    public void syncServerTime(long serverMillis) {
        // Example: a server time of 1000500 and a device time of 1000000 give an offset of 500, so
        // getServerTime runs 500 ms ahead of the device.
        serverOffset = serverMillis - System.currentTimeMillis();
    }

    /** The backend's current time in milliseconds. */
    public long getServerTime() {
        // Until syncServerTime is called the offset is 0, and this is the device time.
        return System.currentTimeMillis() + serverOffset;
    }
}
