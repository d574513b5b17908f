package tv.common.core.net;

import common.app.core.net.HttpHelper;
import tv.common.core.util.ChannelConfig;

/**
 * Sets how much of the app's network traffic is logged: every request in debug builds, none in
 * release builds.
 */
public class LogHelper {

    public static void init() {
        // The flag is read only here, so ChannelConfig.setDebug must run before init.
        HttpHelper.setLogging(ChannelConfig.isDebug());
    }
}
