package tvlive.base.core.util;

import android.content.Context;

import app.common.base.AppContext;

/**
 * The "third-party launch" setting: on once another app has started a channel here, kept across
 * restarts.
 */
public class LauncherSettings {
    private static final String PREFS = "launcher";
    private static final String KEY = "third_launch_enabled";

    public static boolean isEnabled() {
        // Needs AppContext.context to be set. Reads false until setEnabled(true) has been stored.
        return AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        // apply updates the value in memory at once, so reads in this process see it at once. The
        // disk write follows later.
        AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply();
    }
}
