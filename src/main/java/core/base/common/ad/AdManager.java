package core.base.common.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store and its clock. The clock follows the backend's time once
 * {@link #syncServerTime} has been given it, else the device's.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private SharedPreferences prefs;
    private volatile long serverOffset;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Takes the backend's current time (milliseconds) to correct the device clock by. */
    public void syncServerTime(long serverMillis) {
        serverOffset = serverMillis - System.currentTimeMillis();
    }

    /** The backend's current time in milliseconds. */
    public long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }
}
