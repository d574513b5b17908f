package shared.base.core.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The last channel list the backend sent, kept on the device as Base64 of its bytes, so the app
 * starts with channels before the network answers.
 */
public class PlaylistCache {
    private static PlaylistCache instance;
    private final File file;

    private PlaylistCache(Context context) {
        // Kept in the app's private files directory.
        file = new File(context.getFilesDir(), "playlist.b64");
    }

    public static synchronized PlaylistCache get(Context context) {
        if (instance == null) {
            // The application context is held, so the single instance never keeps an activity
            // alive.
            instance = new PlaylistCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Base64 of the cached playlist, or "" when there is none. */
    public synchronized String read() {
        // A missing file and an unreadable one both read as "", the same as having no cache.
        if (!file.exists()) {
            return "";
        }
        try {
            // Base64 output is plain ASCII, so US_ASCII turns the bytes back into the same text.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void write(byte[] playlist) {
        // Written to a sibling file first and renamed over the cache, so a failed write leaves the
        // old cache in place.
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // NO_WRAP keeps the Base64 on one line, with no line breaks.
            out.write(Base64.encode(playlist, Base64.NO_WRAP));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }
}
