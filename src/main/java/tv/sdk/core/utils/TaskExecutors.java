package tv.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The TV SDK's threads: a pool for its requests, one thread for work that must run in order, and
 * the main thread.
 */
public class TaskExecutors {
    /**
     * Cached pool: an idle thread is reused or a new one is made, so tasks here may run side by
     * side and in any order.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Tasks given here run one at a time, in the order they were submitted.
     */
    private final ExecutorService single = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static class Holder {
        public static final TaskExecutors INSTANCE = new TaskExecutors();
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void executeSingleThread(Runnable task) {
        single.execute(task);
    }

    public void postToMain(Runnable task) {
        main.post(task);
    }
}
