/*
 * Loads the TV SDK's plugins at start and from the menu, checks the backend for a newer version
 * once they are loaded again, and resets the app. init and checkForUpdate send TvSDKManager.update
 * the same package and channel parameters; only checkForUpdate chains on to checkVersion, whose
 * answer goes through ThreadUtil to the main thread before its toast.
 */
package tv.live.app.main.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatetec.tvsdk.TvSDKManager;
import com.quatetec.tvsdk.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import app.core.common.util.AppState;
import common.app.core.net.HttpHelper;
import core.base.common.ad.AppSettings;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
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
        // Nothing waits on this callback; it only logs what the SDK reports as loaded.
        TvSDKManager.update(AppContext.context, AppInfo.getAppKey(), params, ChannelConfig.isDebug(),
                loaded -> Log.i("SdkInitializer", "plugins ready: " + loaded));
    }

    /**
     * The menu's "检查更新": loads the SDK's plugins again, then compares this build's version with
     * the newest one the backend reports ({@code /api/version}) and tells what it found.
     */
    public static void checkForUpdate(final Context context) {
        ToastUtil.showToast(context, "正在检查更新...");
        Map<String, String> params = new HashMap<>();
        params.put("package", AppInfo.getPackageName());
        params.put("channel", AppInfo.getChannel());
        // The SDK gets the application context, while the callback keeps the caller's context for
        // the toasts; loaded.size() is the plugin count shown when the app is up to date.
        TvSDKManager.update(context.getApplicationContext(), AppInfo.getAppKey(), params, ChannelConfig.isDebug(),
                loaded -> checkVersion(context, loaded.size()));
    }

    private static void checkVersion(final Context context, final int plugins) {
        Request request = new Request.Builder().url(ApiBuilder.getInstance().getConfig().url("/api/version")).build();
        HttpHelper.enqueue(request, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String text;
                try {
                    // Text that is not a JSON object throws JSONException and gives the failure
                    // text.
                    JSONObject latest = new JSONObject(response.body().string());
                    // A missing versionCode reads as 0. For example, backend 12 against local 11
                    // shows the new-version text, and 11 against 11 shows the plugin count.
                    text = latest.optInt("versionCode") > AppState.getAppVerCode()
                            ? "发现新版本" + latest.optString("versionName") + "（当前" + AppState.getAppVersion() + "）"
                            : "已是最新版本，" + plugins + "个插件已就绪";
                } catch (JSONException e) {
                    text = "检查更新失败";
                }
                show(text);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                show("检查更新失败");
            }

            // Both outcomes end here, so the toast is posted to the main thread.
            private void show(String text) {
                ThreadUtil.getInstance().runOnMain(() -> ToastUtil.showToast(context, text));
            }
        });
    }

    /**
     * The menu's "重置应用": the settings go back to their defaults, the player forgets what it
     * played, and the app starts again from its launcher screen.
     */
    public static void handleAppReset(Context context) {
        AppSettings.getInstance().clear();
        PluginManager.clearPlayData();
        ToastUtil.showToast(context, "应用已重置");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A TV-only install may have only a leanback launcher entry; with neither entry the toast
        // shows but the app does not restart.
        if (launch == null) {
            launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        }
        if (launch != null) {
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the old task's
            // activities.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
