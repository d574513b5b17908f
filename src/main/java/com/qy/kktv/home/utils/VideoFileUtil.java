package com.qy.kktv.home.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the loaders: reading a downloaded channel file, and the splash video's cache.
 */
public class VideoFileUtil {

    /** The whole file at the path as UTF-8 text. */
    public static String readFile(Context context, String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Where the video of the url is cached: files/kkvideo/<md5 of url>.mp4. */
    public static String getDownloadMp4Path(Context context, String url) {
        File dir = new File(context.getFilesDir(), "kkvideo");
        // "" when the directory cannot be made; the same url always maps to the same file.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return new File(dir, Md5Util.getMD5String(url) + ".mp4").getAbsolutePath();
    }

    /** Downloads the url into the file (through a temporary file); null when it fails. */
    public static File download(String url, String filePath) {
        File target = new File(filePath);
        // The target is returned only when the download reports success.
        return new FileDownloader(null, url, target).start() ? target : null;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies until the end of the stream; the streams are not closed here.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        // The whole stream is held in memory.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }
}
