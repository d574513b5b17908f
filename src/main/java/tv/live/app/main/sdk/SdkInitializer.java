package tv.live.app.main.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatetec.tvsdk.TvSDKManager;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import core.base.common.ad.AdManager;
import d.n.a.b0.ThreadUtil;
import shared.base.core.util.ToastUtil;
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

    /** The menu's "检查更新": loads the SDK's plugins again and tells how many are ready. */
    public static void handleOther(final Context context) {
        ToastUtil.showToast(context, "正在检查更新...");
        Map<String, String> params = new HashMap<>();
        params.put("package", AppInfo.getPackageName());
        params.put("channel", AppInfo.getChannel());
        TvSDKManager.update(context.getApplicationContext(), AppInfo.getAppKey(), params, ChannelConfig.isDebug(),
                loaded -> ThreadUtil.getInstance().runOnMain(() ->
                        ToastUtil.showToast(context, "已是最新版本，" + loaded.size() + "个插件已就绪")));
    }

    /**
     * The menu's "重置应用": the settings go back to their defaults, the player forgets what it
     * played, and the app starts again from its launcher screen.
     */
    public static void handleAppReset(Context context) {
        AdManager.getInstance().clear();
        PluginManager.clearPlayData();
        ToastUtil.showToast(context, "应用已重置");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        }
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
