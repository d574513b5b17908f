/*
 * Wraps one SharedPreferences file opened at construction; each read passes the caller's default
 * straight through.
 */
package tvlive.base.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file; values are written at once (in the background).
 */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public PrefStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * apply updates memory at once and writes the disk later, so a read right after sees the new
     * value even before it is saved.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
