package com.qy.kktv.home.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Downloads a file synchronously (the channel zip); with buildGzip(true) the download is a gzip
 * file and the unpacked content is saved. The old file stays when the download fails.
 */
public class FileDownloader {
    private final String url;
    private final File target;
    private boolean gzip;

    public FileDownloader(Context context, String url, File target) {
        this.url = url;
        this.target = target;
    }

    public FileDownloader buildGzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    /** Downloads now; true when the file was written. */
    public boolean start() {
        // The download goes to ".part" first and only a complete copy is renamed over the target,
        // so a failed one leaves the old file.
        File tmp = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.v("download failed: " + conn.getResponseCode() + " " + url);
                return false;
            }
            // With gzip on, a body that is not gzip fails in the GZIPInputStream constructor and
            // counts as a failed download.
            try (InputStream raw = conn.getInputStream();
                 InputStream in = gzip ? new GZIPInputStream(raw) : raw;
                 OutputStream out = new FileOutputStream(tmp)) {
                VideoFileUtil.copy(in, out);
            }
            // False when the rename fails.
            return tmp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            LogUtil.v("download failed: " + e + " " + url);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
