/*
 * Waits for a working network after boot, then opens the app through BootReceiver.launchActivity.
 * onStartCommand starts a check only when the network is available and either no launch has
 * happened yet or the app is not running. checkNetworkToBoot probes a fixed list of host:port
 * pairs and retries 3 s after each error. It gives up and launches anyway once the retry count
 * passes 10 or uptime passes 90 s. The launch and checking flags are static, so they are shared by
 * every instance of the service.
 */
package com.norrovex.base.boot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import app.core.common.util.AppState;
import tv.common.core.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class BootService extends Service {
    private static final String TAG = "BootService";

    private static AtomicBoolean sIsLaunched = new AtomicBoolean(false);
    /**
     * Prevents overlapping probes: only the caller that switches this flag from false to true
     * starts a check, and both callbacks clear it before anything else.
     */
    private static AtomicBoolean sIsNetworkChecking = new AtomicBoolean(false);

    private static final String[] DNS_ARRAY = new String[]{
            "180.76.76.76:80", "119.29.29.29:80", "182.254.116.116:80", "8.8.8.8:53"
    };
    private int mRetryCount = 0;
    private static final int MAX_RETRY_COUNT = 10;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isNetworkAvailable = NetworkUtil.isAvailable(this.getApplicationContext());
        boolean isLaunched = sIsLaunched.get();
        boolean isActivityRunning = AppState.isAppRunning();
        boolean needCheckNetwork = isNetworkAvailable && (!isLaunched || !isActivityRunning);

        if (needCheckNetwork) {
            checkNetworkToBoot();
        }

        return Service.START_NOT_STICKY;
    }

    private void checkNetworkToBoot() {
        // Because each failed probe waits about 3 s, the 90 s uptime cap is usually reached before
        // the 11th retry. For example, at 95 000 ms of uptime the app launches at once.
        if ((mRetryCount > MAX_RETRY_COUNT) || (SystemClock.uptimeMillis() > BootReceiver.MAX_RETRY_TIME)) {
            BootReceiver.launchActivity(getApplicationContext(), "time out");
            return;
        }
        if (sIsNetworkChecking.compareAndSet(false, true)) {
            NetworkUtil.checkNetwork(DNS_ARRAY, new NetworkUtil.NetworkCallback() {
                @Override
                public void onNetworkError() {
                    sIsNetworkChecking.set(false);
                    ++mRetryCount;
                    // Waits 3 s before the next attempt, and blocks the thread that delivered the
                    // callback while it waits.
                    SystemClock.sleep(3000);
                    checkNetworkToBoot();
                }

                @Override
                public void onNetworkSuccess() {
                    sIsNetworkChecking.set(false);
                    ++mRetryCount;
                    // Launches on the first success, and again on any later success that finds the
                    // app not running.
                    if (sIsLaunched.compareAndSet(false, true) || !AppState.isAppRunning()) {
                        BootReceiver.launchActivity(getApplicationContext(), "net success");
                    }
                }
            });
        }
    }

}
