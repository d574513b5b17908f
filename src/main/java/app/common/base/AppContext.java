package app.common.base;

import android.content.Context;

/**
 * The application context, set once by the Application so that code without a context of its
 * own (services, receivers, static helpers) can reach it.
 */
public class AppContext {
    /**
     * This is null before the Application sets it. DeviceType checks for that; the stores here do
     * not.
     */
    public static Context context;
}
