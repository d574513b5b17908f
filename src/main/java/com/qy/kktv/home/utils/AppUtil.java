package com.qy.kktv.home.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The source plugin's file ("miui.apk", shipped in the assets) and its version against the app's.
 */
public class AppUtil {
    private static final String PLUGIN = "miui.apk";

    /** The plugin file in the app's private "dex" folder. */
    private static File pluginFile(Context context) {
        // getDir creates the folder if needed; mode 0 is MODE_PRIVATE.
        return new File(context.getDir("dex", 0), PLUGIN);
    }

    /** The version of the extracted plugin, 0 when none was extracted yet. */
    public static int getVersionCodeJar(Context context) {
        File file = pluginFile(context);
        if (!file.exists()) {
            return 0;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            // The file is read as Java properties. A missing or non-numeric "versionCode" gives 0,
            // the same as no file.
            props.load(in);
            return Integer.parseInt(props.getProperty("versionCode", "0").trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /** The app's own version code. */
    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /** Copies the plugin from the assets to the given file (through a temporary one). */
    public static void extract(Context context, File target) throws IOException {
        // Writing to ".tmp" and then renaming leaves the target either as it was or as a complete
        // copy, never half written.
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(PLUGIN); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
