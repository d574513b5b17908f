package tv.sdk.core.dex;

import android.content.Context;
import android.content.res.AssetManager;

import com.quatetec.tvsdk.utils.TvSDKLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Where the TV SDK's plugins live on the device: each ships as an asset of the same name and is
 * copied to the app's "plugins" folder before it is loaded. A plugin file carries its version as
 * a "versionCode" property.
 */
public class DexFileManager {
    private static final DexFileManager INSTANCE = new DexFileManager();

    private boolean debug;
    private String appKey;
    private Map<String, String> metadata;

    public static DexFileManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setAppInfo(String key, Map<String, String> meta) {
        appKey = key;
        metadata = meta;
    }

    public File getPluginFile(Context context, String name) {
        // getDir creates the folder on first use, in the app's private data.
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), name);
    }

    /** Copies the bundled plugin to target; false when the app ships no such plugin. */
    public boolean extractPlugin(Context context, File target, String name) {
        AssetManager assets = context.getAssets();
        // The copy goes to a .tmp file first, so a cut-off copy never sits at the plugin's path,
        // where exists() would take it as ready.
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            TvSDKLogger.e("extract " + name + " failed: " + e.getMessage());
            // The partial copy is removed, so the next try starts clean.
            tmp.delete();
            return false;
        }
        // A failed rename also gives false, and the next try overwrites the leftover .tmp.
        return tmp.renameTo(target);
    }

    /** The version of the plugin on the device, or -1 when it is not there. */
    public int getVersionCode(Context context, String name) {
        File file = getPluginFile(context, name);
        if (!file.exists()) {
            return -1;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
            // The whole file is read as properties; a missing, blank or non-numeric versionCode
            // gives -1.
            return Integer.parseInt(props.getProperty("versionCode", "-1").trim());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
