package core.base.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrovex.core.util.AppConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.app.core.net.HttpHelper;
import core.base.common.ad.AppSettings;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import shared.base.core.util.StartupConfig;

/**
 * Fetches what the app needs from its backend at start: the feature switches and the server's
 * clock. The request goes out once the start-up in progress has finished, as the backend's address
 * is set up after this.
 */
public class AppBootstrap {
    private static AppBootstrap instance;

    /**
     * The context is not used. The instance is created lazily here, and init replaces it.
     */
    public static AppBootstrap getInstance(Context context) {
        if (instance == null) {
            instance = new AppBootstrap();
        }
        return instance;
    }

    public static void init(Context context) {
        // This replaces any earlier instance, so getInstance returns this one from now on.
        instance = new AppBootstrap();
        // Posting defers the request until the current main-thread work is done, after the
        // backend's address has been set up.
        new Handler(Looper.getMainLooper()).post(instance::loadConfig);
    }

    /** The day of a time (milliseconds), as yyyy-MM-dd. */
    public static String formatDate(long time) {
        // A fresh SimpleDateFormat on each call, since one instance must not be shared across
        // threads. The day is taken in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** The current time on the backend's clock, in milliseconds. */
    public long getCurrentTime() {
        return AppSettings.getInstance().getServerTime();
    }

    private void loadConfig() {
        String url = ApiBuilder.getInstance().getConfig().url("/api/config");
        // With no address the config is not loaded, and this instance does not try again.
        if (url == null) {
            return;
        }
        HttpHelper.enqueue(new Request.Builder().url(url).build(), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Only a present "time" resets the server clock. Otherwise the clock stays as
                    // it was.
                    if (json.has("time")) {
                        AppSettings.getInstance().syncServerTime(json.getLong("time"));
                    }
                    AppConfig.getInstance().update(json);
                    // A missing key reads as false.
                    StartupConfig.getInstance().showChannelListOnStart = json.optBoolean("showChannelListOnStart");
                } catch (Exception e) {
                    Log.w("AppBootstrap", "bad config: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("AppBootstrap", "config not loaded: " + e.getMessage());
            }
        });
    }
}
