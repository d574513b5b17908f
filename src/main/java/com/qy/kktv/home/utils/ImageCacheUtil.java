package com.qy.kktv.home.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qy.kktv.home.KkApplication;

import java.io.File;

/**
 * The image cache of the splash ad: files named by the MD5 of their address.
 */
public class ImageCacheUtil {

    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "kkimage");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Downloads the image into the cache on a background thread. */
    public static void startDownloadImage(final String url) {
        final Context context = KkApplication.get();
        if (context == null || CodecUtil.isBlank(url)) {
            return;
        }
        // The file name is the address's MD5, so one address maps to one file; a later download of
        // it overwrites the file.
        new Thread(() -> VideoFileUtil.download(url, cacheFile(context, url).getAbsolutePath()), "kk-image").start();
    }

    /** The cached image of the address, or null when it is not (yet) cached. */
    public static Bitmap getCacheBitmap(String url) {
        Context context = KkApplication.get();
        if (context == null || CodecUtil.isBlank(url)) {
            return null;
        }
        File file = cacheFile(context, url);
        // A file that exists but cannot be decoded also gives null.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private static File cacheFile(Context context, String url) {
        return new File(getCacheDir(context), Md5Util.getMD5String(url));
    }
}
