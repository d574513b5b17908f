package tv.live.app.main.sdk;

import android.util.Log;

import com.quatetec.tvsdk.TvSDKManager;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import tv.common.core.util.ChannelConfig;
import tvlive.base.core.util.AppInfo;

/**
 * Starts the TV SDK: its plugins (streams, programme guide, P2P, decoder, updates) are made ready
 * in the background.
 */
public class SdkInitializer {

    public static void init() {
        Map<String, String> params = new HashMap<>();
        params.put("package", AppInfo.getPackageName());
        params.put("channel", AppInfo.getChannel());
        TvSDKManager.update(AppContext.context, AppInfo.getAppKey(), params, ChannelConfig.isDebug(),
                loaded -> Log.i("SdkInitializer", "plugins ready: " + loaded));
    }
}
