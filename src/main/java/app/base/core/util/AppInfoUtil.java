package app.base.core.util;

import app.core.common.util.AppState;
import tvlive.base.core.util.AppInfo;

/**
 * The app's identity as the about page shows it: its version line and the QR that carries the
 * package, version and channel for support to read.
 */
public class AppInfoUtil {

    public static String getVersionName() {
        // Full-width parentheses wrap the channel to match the Chinese label. Before AppState.init
        // runs, the version part reads as "null".
        return "当前版本：V" + AppState.getAppVersion() + "（" + AppInfo.getChannel() + "）";
    }

    public static String getQrContent() {
        // The result is key=value pairs joined by '&' in query-string form, so the reader can
        // split them apart. Values go in as they are, without encoding.
        return "package=" + AppInfo.getPackageName()
                + "&version=" + AppState.getAppVersion()
                + "&code=" + AppState.getAppVerCode()
                + "&channel=" + AppInfo.getChannel();
    }
}
