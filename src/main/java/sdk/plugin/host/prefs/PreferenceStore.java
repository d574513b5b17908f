/*
 * Wraps one SharedPreferences file opened in the constructor; reads give def when the key is
 * absent, and writes use apply, which returns at once and saves in the background.
 */
package sdk.plugin.host.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file of the TV SDK.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
