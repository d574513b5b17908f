/*
 * Posts each toast to a handler on the main looper, so code on any thread can show a short toast
 * using KkApplication's context.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qy.kktv.home.KkApplication;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        MAIN.post(() -> Toast.makeText(KkApplication.get(), text, Toast.LENGTH_SHORT).show());
    }
}
