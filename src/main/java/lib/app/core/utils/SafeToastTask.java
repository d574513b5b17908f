package lib.app.core.utils;

import android.content.Context;
import android.os.Looper;

import d.n.a.b0.ThreadUtil;
import shared.base.core.util.ToastUtil;

/**
 * A toast handed over from a background thread. Its context, text and length may be changed until
 * it runs; it then shows what it holds on the main thread.
 */
public class SafeToastTask implements Runnable {
    /**
     * Volatile so the main thread sees values set from other threads.
     */
    private volatile Context context;
    private volatile String text;
    private volatile boolean isLong;

    public SafeToastTask(Context context, String text, boolean isLong) {
        this.context = context;
        this.text = text;
        this.isLong = isLong;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLong(boolean isLong) {
        this.isLong = isLong;
    }

    @Override
    public void run() {
        // Off the main thread it posts itself there. Fields are read only then, so setter calls
        // made before it runs still count.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.getInstance().runOnMain(this);
            return;
        }
        ToastUtil.showToast(context, text, isLong);
    }
}
