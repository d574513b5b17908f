/*
 * Shows a toast from any thread: on the main thread it calls ToastUtil directly, elsewhere it
 * wraps the call in a SafeToastTask posted to a main-looper Handler, and clearToast cancels what
 * is still queued.
 */
package com.norrovex.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import shared.base.core.util.ToastUtil;
import lib.app.core.utils.SafeToastTask;

/**
 * Toast 工具类
 */

public class SafeToast {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds only the most recently posted task; each later background call overwrites it, and
     * main-thread calls never set it.
     */
    @SuppressLint("StaticFieldLeak")
    private static SafeToastTask safeToastTask = null;

    /**
     * Drops the pending background toasts.
     */
    public static void clearToast() {
        if (safeToastTask != null) {
            // A null token clears every pending post on the handler, not only the stored task.
            sUiHandler.removeCallbacksAndMessages(null);
            safeToastTask = null;
        }
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, true);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    public static void showToast(Context context, String msg, boolean isLong) {
        // Off the main thread, each call posts its own task to the main thread.
        if(Looper.myLooper() != Looper.getMainLooper()){
            SafeToastTask task = new SafeToastTask(context, msg, isLong);
            safeToastTask = task;
            sUiHandler.post(task);
        }else {
            ToastUtil.showToast(context, msg, isLong);
        }
    }
}
