/*
 * Asks ConnectivityManager for the active network.
 */
package com.qy.kktv.home.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtil {

    /** True when the device has a connected network. */
    public static boolean hasConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) and a network still connecting both give false.
        return info != null && info.isConnected();
    }
}
