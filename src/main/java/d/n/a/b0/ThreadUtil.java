package d.n.a.b0;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's threads for UI code: the main-thread Handler, posting to it, and a background
 * executor for work that must leave the caller's thread.
 */
public class ThreadUtil {
    private static final ThreadUtil INSTANCE = new ThreadUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes threads as needed and reuses idle ones, with no bound on their number; a
     * thread idle for a minute ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Numbered names tell the pool's threads apart in traces; the counter is atomic
            // because the pool may make threads from several threads at once.
            Thread thread = new Thread(r, "ThreadUtil-" + count.incrementAndGet());
            // Daemon threads never hold the process's exit back.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtil() {
    }

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    /** The Handler of the main (UI) thread. */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Posts the task to the main thread. It always runs as a separate main-thread task, even when
     * called on the main thread.
     */
    public void runOnMain(Runnable task) {
        handler.post(task);
    }

    /** Runs the task on the main thread after the delay in milliseconds. */
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Drops a main-thread task that has not run yet. */
    public void removeCallbacks(Runnable task) {
        // Removes every pending post of this same Runnable object; an equal-looking lambda made
        // elsewhere is a different object and stays queued.
        handler.removeCallbacks(task);
    }

    /** Runs the task on the background executor. */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
