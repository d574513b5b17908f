/*
 * Keeps text values on disk as one UTF-8 file per key. intCache must run first to set the
 * directory; until then writes are skipped and reads give null. Every method synchronizes on the
 * single instance, so a write and a read of the same key never overlap.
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
 * The disk cache of the decrypted channel list: one file per key under files/kkcache.
 */
public class ChannelCache {
    private static final ChannelCache instance = new ChannelCache();
    private File dir;

    public static ChannelCache getInstance() {
        return instance;
    }

    public synchronized void intCache(Context context) {
        dir = new File(context.getFilesDir(), "kkcache");
        dir.mkdirs();
    }

    public synchronized void addDiskCache(String key, String value) {
        if (dir == null || value == null) {
            return;
        }
        // The key is used unchanged as the file name, and I/O failures are dropped silently, so
        // the caller cannot tell whether the value was stored.
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** The cached text, or null when there is none. */
    public synchronized String getDiskCache(String key) {
        File file = dir == null ? null : new File(dir, key);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return VideoFileUtil.readFile(null, file.getPath());
        } catch (IOException e) {
            return null;
        }
    }
}
