package com.quatetec.tvsdk.utils;

import android.content.Context;

/**
 * The application context the TV SDK works with, kept from its first start.
 */
public class ContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than ctx itself, so no activity outlives its screen
        // here.
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
