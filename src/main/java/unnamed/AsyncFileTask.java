package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qy.kktv.home.utils.LogUtil;

/**
 * Work on a background thread whose result is handed to onPostExecute on the main thread.
 */
public abstract class AsyncFileTask<T> {

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result) throws Exception;

    public void start() {
        new Thread(() -> {
            // If doInBackground throws, the worker thread ends and onPostExecute is never called.
            final T result = doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // Exceptions here are logged so they do not crash the main thread.
                    onPostExecute(result);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            });
        }, "kk-file-task").start();
    }
}
