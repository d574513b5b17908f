package tv.sdk.core;

import android.content.Context;

import com.quatetec.tvsdk.utils.TvSDKLogger;

import java.io.File;
import java.util.concurrent.Callable;

import tv.sdk.core.dex.DexFileManager;

/**
 * Makes one plugin ready on the device: copies it out of the app when it is missing. Gives the
 * plugin's name when it is ready, else null.
 */
public class PluginLoadTask implements Callable<String> {
    private final DexFileManager manager;
    private final Context context;
    private final String name;

    public PluginLoadTask(DexFileManager manager, Context context, String name) {
        this.manager = manager;
        this.context = context;
        this.name = name;
    }

    @Override
    public String call() {
        File file = manager.getPluginFile(context, name);
        // An existing file counts as ready without any version check. A missing one is copied, and
        // null means the copy failed.
        if (!file.exists() && !manager.extractPlugin(context, file, name)) {
            return null;
        }
        // The version is logged as -1 when the file holds no readable versionCode.
        TvSDKLogger.i(name + " ready, version " + manager.getVersionCode(context, name));
        return name;
    }
}
