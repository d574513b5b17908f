/*
 * Builds a fresh map of request headers on each call from the context's package info and the
 * device model.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP headers the source plugin sends with its requests: the app's package and version and
 * the device.
 */
public class HeaderProvider {

    public static Map<String, String> getHttpHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("packageName", context.getPackageName());
        // If the package lookup fails, both version headers are left out and the User-Agent shows
        // the version as "null".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            headers.put("versionCode", String.valueOf(info.versionCode));
            headers.put("versionName", String.valueOf(info.versionName));
        } catch (Exception ignored) {
        }
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("User-Agent", "kktv/" + headers.get("versionName") + " (Android " + Build.VERSION.RELEASE + ")");
        return headers;
    }
}
