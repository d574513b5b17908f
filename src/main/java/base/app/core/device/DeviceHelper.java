package base.app.core.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The viewer's own channels on this device: favourites and self-built channels, kept in
 * preferences.
 */
public class DeviceHelper {
    private static DeviceHelper instance;
    private final SharedPreferences prefs;

    private DeviceHelper(Context context) {
        prefs = context.getSharedPreferences("device_channels", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context.getApplicationContext());
        }
    }

    public static DeviceHelper getInstance(Context context) {
        init(context);
        return instance;
    }
}
