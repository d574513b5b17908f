/*
 * Reads and writes guide text as files named from the channel key and the date, so each day of a
 * channel is cached apart. Reads give "" when the file is missing or unreadable, and callers treat
 * that as no cache.
 */
package unnamed;

import android.content.Context;

import com.qy.kktv.home.utils.VideoFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The guide cache: one file per channel key and day under the cache dir (kkepg).
 */
class EpgCache {

    static String getData(Context context, String key, String date) {
        File file = file(context, key, date);
        if (!file.exists()) {
            return "";
        }
        try {
            return VideoFileUtil.readFile(context, file.getPath());
        } catch (IOException e) {
            return "";
        }
    }

    static void save(Context context, String epg, String key, String date) {
        try (OutputStream out = new FileOutputStream(file(context, key, date))) {
            out.write(epg.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private static File file(Context context, String key, String date) {
        File dir = new File(context.getCacheDir(), "kkepg");
        dir.mkdirs();
        // Characters other than letters, digits, underscore, dot and hyphen become underscores, so
        // key "a/b:1" becomes "a_b_1" before "_" and the date are added.
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + date);
    }
}
