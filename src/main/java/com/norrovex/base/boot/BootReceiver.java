/*
 * Starts the app after a boot broadcast, but only when AppSettings has boot start enabled and
 * accepts the intent's action. onReceive normally hands off to BootService, which waits for the
 * network before launching. On one specific device model and brand the service is skipped, and the
 * launcher activity is opened directly if the network is already available. launchActivity is
 * shared with BootService and opens the app's launch intent only when AppState reports that the
 * app is not running.
 */
package com.norrovex.base.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.common.util.AppState;
import tv.common.core.util.NetworkUtil;
import core.base.common.ad.AppSettings;

public class BootReceiver extends BroadcastReceiver {
    public static final String BOOT_TAG = "KKL_BOOT";
    /**
     * Uptime limit of 90 000 ms (90 s). Once uptime since boot passes this, BootService stops
     * waiting for the network and launches the app anyway.
     */
    public static final long MAX_RETRY_TIME = 90 * 1000;
    public static final long MIN_RETRY_TIME = 20 * 1000;

    private void launchBootService(Context context) {
        if (Build.MODEL.equals("AOSP on p332") && Build.BRAND.equals("Android")) {
            if (NetworkUtil.isAvailable(context)) {
                launchActivity(context, "no service");
            }
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(context, BootService.class);
            context.startService(intent);
        } catch (Throwable t) {
            launchActivity(context, "service fail");
        }
    }

    public static void launchActivity(Context context, String tag) {
        if (context != null) {
            if (!AppState.isAppRunning()) {
                try {
                    Intent launch = context.getPackageManager().
                            getLaunchIntentForPackage(context.getPackageName());
                    if (launch != null) {
                        // NEW_TASK is required to start an activity from a context that is not an
                        // activity, such as a receiver or a service.
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launch.putExtra("YXV0b19zdGFydA", true);
                        context.startActivity(launch);
                    }
                } catch (Throwable t) {
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every error is swallowed, so a failed check or start never crashes the broadcast.
        try {
            if (AppSettings.getInstance().isBootEnabled(context.getApplicationContext())) {
                if (AppSettings.getInstance().isBootAction(intent.getAction())) {
                    launchBootService(context);
                }
            }
        } catch (Throwable t) {
        }
    }
}
