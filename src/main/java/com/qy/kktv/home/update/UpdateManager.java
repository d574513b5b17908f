/*
 * Builds a Download whose target file in the cache is named by the version code, registers it with
 * DownloadHelper under the APK address, and runs it on its own thread. Download streams the HTTP
 * body into that file and posts every callback through a main-looper Handler. It unregisters
 * itself in finally, whatever the outcome. A cancel flag set from another thread stops the copy at
 * the next chunk and deletes the partial file. After a full copy the file's MD5 is checked, and
 * installApp then hands the file to the package installer.
 */
package com.qy.kktv.home.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qy.kktv.home.utils.AppUtils;
import com.qy.lekan.home.d.UpdateEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads an update's APK (with progress, checked against its md5 when it names one) and hands
 * it to the package installer.
 */
public class UpdateManager {
    /** True while an APK download runs. */
    public static volatile boolean isDownloading = false;

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /** Starts the download on a background thread; the callback is called on the main thread. */
    public static void startDownload(UpdateEntity entity, DownloadCallback callback, Activity activity) {
        // mkdirs returning false (folder already there) is ignored; if the folder truly cannot be
        // made, opening the file fails later and arrives as onError.
        File dir = new File(activity.getCacheDir(), "apk");
        dir.mkdirs();
        // The same version code always maps to the same file name, so a repeated download
        // overwrites the earlier file.
        Download download = new Download(entity, new File(dir, "update-" + entity.getVersionCode() + ".apk"), callback);
        // Registered before the thread starts so it can be found at once; run's finally removes
        // it.
        DownloadHelper.register(entity.getApkUrl(), download);
        new Thread(download, "kk-apk-download").start();
    }

    public static void installApp(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failing startActivity is swallowed here, so the caller gets no signal that nothing was
        // installed.
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    /** One APK download. */
    static class Download implements Runnable {
        private final UpdateEntity entity;
        private final File file;
        private final DownloadCallback callback;
        /**
         * All callbacks run on the UI thread in the order they were posted.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Volatile so a cancel() from the UI thread is seen by the download thread.
         */
        private volatile boolean cancelled;

        Download(UpdateEntity entity, File file, DownloadCallback callback) {
            this.entity = entity;
            this.file = file;
            this.callback = callback;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Posted first, so onStarted always precedes any onLoading.
            main.post(callback::onStarted);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(entity.getApkUrl()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                // Only status 200 counts as success; any other code becomes an IOException
                // reported through onError.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // With no Content-Length (-1) and a filelength of 0, total is 1; onLoading's
                // Math.max(c, total) then reports e.g. (8192, 8192) instead of a current above the
                // total.
                long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : Math.max(1, entity.getFilelength());
                long current = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // Checked after a read, so the chunk just read is dropped.
                        if (cancelled) {
                            break;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        final long c = current;
                        // One post per chunk of up to 8 KB, so a 20 MB file posts about 2560
                        // progress messages.
                        main.post(() -> callback.onLoading(c, Math.max(c, total)));
                    }
                }
                // Checked after try-with-resources closed the stream, so the file is closed before
                // it is deleted.
                if (cancelled) {
                    file.delete();
                    main.post(callback::onCancelled);
                    return;
                }
                // No check when the entity's md5 is null or empty; hex case is ignored.
                if (entity.getMd5() != null && !entity.getMd5().isEmpty() && !entity.getMd5().equalsIgnoreCase(md5(file))) {
                    file.delete();
                    throw new IOException("md5 mismatch");
                }
                main.post(() -> callback.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs on every path, including the early return after a cancel.
                DownloadHelper.unregister(entity.getApkUrl());
            }
        }

        /**
         * Reads the written file again; two lower-case hex digits per byte give 32 characters.
         */
        private static String md5(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
                StringBuilder out = new StringBuilder();
                for (byte b : digest.digest()) {
                    out.append(String.format("%02x", b & 0xff));
                }
                return out.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                // Wrapped so run's IOException handler reports it via onError.
                throw new IOException(e);
            }
        }
    }
}
