package com.qy.kktv.home.update;

import android.content.Context;

import com.qy.lekan.home.d.UpdateEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running APK downloads by address, so that one can be stopped.
 */
public class DownloadHelper {
    /**
     * Keyed by APK address. A second download of the same address replaces the first entry, and
     * either one's end removes it.
     */
    private static final Map<String, UpdateManager.Download> running = new ConcurrentHashMap<>();

    static void register(String url, UpdateManager.Download download) {
        running.put(url, download);
    }

    static void unregister(String url) {
        running.remove(url);
    }

    /** Stops the download of the update, if one runs; its callback gets onCancelled. */
    public static void stopDownload(Context context, UpdateEntity entity) {
        // Without an address there is nothing to look up. A download that already ended is no
        // longer registered, so nothing happens.
        if (entity == null || entity.getApkUrl() == null) {
            return;
        }
        UpdateManager.Download download = running.get(entity.getApkUrl());
        if (download != null) {
            download.cancel();
        }
    }
}
