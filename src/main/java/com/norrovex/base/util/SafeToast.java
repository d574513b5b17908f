package com.norrovex.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import shared.base.core.util.ToastUtil;
import lib.app.core.utils.SafeToastTask;
import d.n.a.b0.ThreadUtil;

/**
 * Toast 工具类
 */

public class SafeToast {

    /**
     * Bound to the main looper so the pending task can be removed from the UI thread's queue.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("StaticFieldLeak")
    private static SafeToastTask safeToastTask = null;

    /**
     * Drops any pending background task so the next off-thread call builds a fresh one.
     */
    public static void clearToast() {
        if (safeToastTask != null) {
            sUiHandler.removeCallbacks(safeToastTask);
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
        // Off the main thread, a single shared task is reused; a second call before the first runs
        // overwrites its context, text and length.
        if(Looper.myLooper() != Looper.getMainLooper()){
            if(safeToastTask == null){
                safeToastTask = new SafeToastTask(context, msg, isLong);
            }else {
                safeToastTask.setContext(context);
                safeToastTask.setText(msg);
                safeToastTask.setLong(isLong);
            }
            ThreadUtil.getInstance().execute(safeToastTask);
        }else {
            ToastUtil.showToast(context, msg, isLong);
        }
    }
}
