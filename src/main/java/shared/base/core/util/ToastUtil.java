package shared.base.core.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import app.common.base.AppContext;
import d.n.a.b0.ThreadUtil;

/**
 * Shows short texts as Android toasts. A new toast replaces the one still on screen, so quick
 * repeats do not queue up.
 */
public class ToastUtil {
    /**
     * Only read or written on the main thread, since every call moves there first.
     */
    private static Toast current;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    /**
     * Shows the text for the long or the short toast time. Called off the main thread, the toast is
     * posted to it. A null context falls back to the application's.
     */
    public static void showToast(Context context, String msg, boolean isLong) {
        // Toasts are made on the main thread; any other thread re-posts this same call there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.getInstance().runOnMain(() -> showToast(context, msg, isLong));
            return;
        }
        // The application context is used, so a toast never holds on to an activity.
        Context ctx = context != null ? context.getApplicationContext() : AppContext.context;
        // With no context available or a null message, nothing is shown.
        if (ctx == null || msg == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(ctx, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }
}
