package com.qy.kktv.home.update;

import java.io.File;

/**
 * The states of an APK download, told on the main thread.
 */
public interface DownloadCallback {
    void onStarted();

    /**
     * Both are byte counts. UpdateManager passes a total of at least current, so current/total
     * never exceeds 1.
     */
    void onLoading(long current, long total);

    void onSuccess(File result);

    void onError(Throwable ex);

    void onCancelled();
}
