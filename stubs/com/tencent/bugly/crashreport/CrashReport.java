package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's crash reporting (not served): it keeps the strategy the app hands
 * over and logs the init; no report leaves the device.
 */
public class CrashReport {
    /**
     * Only logs, unlike Bugly, which starts crash reporting here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        Log.i("CrashReport", "init " + appId + " channel=" + (userStrategy == null ? null : userStrategy.appChannel));
    }

    public static class UserStrategy {
        boolean uploadProcess;
        String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }
    }
}
