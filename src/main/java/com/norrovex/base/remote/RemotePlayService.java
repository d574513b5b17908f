/*
 * Media service that plays live channels through the TV SDK plugin once the SPlayer component and
 * the plugin have been initialized. onCreate makes the service RemotePlayHost's playback target
 * and launches ServiceStarter. openChannel and switchChannelByNumber share two flags. Before init
 * succeeds, they start checkSPlayerUpdate, and mIsLoading lets only one load run at a time; the
 * plugin callback then plays the last stored channel. After init, openChannel replays that stored
 * channel and switchChannelByNumber maps a channel number to a channel id.
 */
package com.norrovex.base.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.norrovex.player.ijkwidget.MediaService;
import com.quatetec.tvsdk.api.InitCallback;
import com.quatetec.tvsdk.plugin.PluginManager;
import com.quatetec.tvsdk.utils.TvSDKLogger;

import tvlive.base.core.util.AppInfo;
import app.core.common.util.AppState;
import tvlive.base.core.util.PrefStore;
import core.base.common.util.StringChecks;
import d.n.a.r.ApiBuilder;
import com.norrovex.core.device.SessionInfo;
import d.n.a.w.ServiceStarter;
import com.norrovex.scloud.SPlayerUpgradeManager;
import com.norrovex.scloud.SPlayerLoadCallback;
import com.norrovex.scloud.SPlayerLoader;
import com.norrovex.scloud.SPlayerManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RemotePlayService extends MediaService {

    // 上次播放的频道
    public static final String KEY_LAST_CHANNEL_ID = "last_channel_id";
    /**
     * Prefs file holding KEY_LAST_CHANNEL_ID; every read here opens it with MODE_MULTI_PROCESS.
     */
    public static final String SETTINGS_PREFS_NAME = "settings.prefs";

    /**
     * True only after the last plugin init reported errCode 0; it is written only in that
     * callback.
     */
    private boolean mInited = false;
    /**
     * Gate so concurrent open or switch calls start a single SPlayer load; it is cleared when the
     * plugin callback finishes.
     */
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);

    @Override
    public List<String> getDisplayChannelList() {
        return null;
    }

    @Override
    public String getCurrentPlayChannelId() {
        // Falls back to cctv01 when nothing is stored; unlike playChannel, a stored cntv or zijian
        // id is returned as is.
        String channelId = "cctv01";
        PrefStore prefStore = new PrefStore(getApplicationContext(),SETTINGS_PREFS_NAME, Context.MODE_MULTI_PROCESS);
        channelId = prefStore.getString(KEY_LAST_CHANNEL_ID, channelId);
        return channelId;
    }

    @Override
    public int getInitPlayer() {
        // Returns 0 for three listed brand/model pairs and 1 otherwise, also when either Build
        // field is null; e.g. HUAWEI with model EC6108V9A matches by prefix and yields 0.
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (null != model && null != brand) {
            if (("rockchip".equals(brand) && "OTT_RK3128".equals(model))
                    || ("HUAWEI".equals(brand) && model.startsWith("EC6108V9"))
                    || ("SKYWORTH".equals(brand) && model.startsWith("S905L"))) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes RemotePlayHost's static calls land on this service; without this they would reach
        // a null field.
        RemotePlayHost.setPlayBack(this);
        new ServiceStarter(this).start();
    }

    @Override
    public void openChannel() {
        Log.d("SurfacePlay", "openChannel: " + mInited);
        PrefStore prefStore = new PrefStore(getApplicationContext(),SETTINGS_PREFS_NAME, Context.MODE_MULTI_PROCESS);
        Log.d("SurfacePlay", "openChannel: " + prefStore.getString(KEY_LAST_CHANNEL_ID, "cctv01"));
        if (mInited) {
            playChannel();
        } else {
            //只进行SP初始化
            if (mIsLoading.compareAndSet(false,true)){
                // Only the caller that flips the flag from false to true starts a load; other
                // callers return while it runs.
                checkSPlayerUpdate();
            }
        }
    }

    @Override
    public void switchChannelByNumber(String channelNumber) {
        //sp未初始化时，进行sp加载
        if (mInited) {
            playChannel(channelNumber);
        } else {
            // The requested number is not played here; after loading, the callback plays the
            // stored last channel instead.
            if (mIsLoading.compareAndSet(false, true)) {
                checkSPlayerUpdate();
            }
        }
    }

    private void playChannel() {
        String channelId = "cctv01";
        //读取上次播放的频道信息
        PrefStore prefStore = new PrefStore(getApplicationContext(),SETTINGS_PREFS_NAME, Context.MODE_MULTI_PROCESS);
        channelId = prefStore.getString(KEY_LAST_CHANNEL_ID, channelId);
        // Empty ids and any id containing cntv or zijian are replaced by cctv01 before playing.
        if (StringChecks.isEmpty(channelId) || channelId.contains("cntv") || channelId.contains("zijian")) {
            channelId = "cctv01";
        }
        PluginManager.playChannel(channelId);
    }

    private void checkSPlayerUpdate() {
        String host = "";
        // Only the host of the API base URL is passed on; Uri.getHost() gives null for a URL
        // without an authority.
        Uri baseUri = Uri.parse(ApiBuilder.getInstance().getBaseUrl());
        host = baseUri.getHost();

        String initCfg = SPlayerManager.buildSceParams(AppState.getPackageName(), SessionInfo.getInstance(getApplicationContext()).getUuid(),  AppInfo.getAppKey());
        SPlayerManager.getInstance().initSplayer(initCfg, getApplicationContext(), host, new SPlayerLoadCallback() {
            @Override
            public void loadComplete(long result) {
                // A failed load is only logged; plugin init still proceeds.
                if (result == SPlayerLoader.LOAD_FAILED) {
                    Log.i("RemoteServiceTag" , "SPlayer初始化失败");
                }

                PluginManager.init(getApplicationContext(), false, false, RemotePlayHost.class.getName(),
                        new InitCallback() {
                            @Override
                            public void onResult(int errCode, String msg) {
                                // The params and playback below run for every result; only a
                                // plugin that loaded (errCode 0) marks the service inited, so a
                                // later call starts the init again.
                                TvSDKLogger.d("SurfacePlay", "plugin init, errCode:" + errCode + ", msg:" + msg);
                                // The SPlayer service port is handed to the plugin as a decimal
                                // string.
                                PluginManager.addParams("spServicePort", String.valueOf(SPlayerManager.getInstance().getServicePort()));
                                PluginManager.addParams("spInitStatus", "success");

                                playChannel();

                                mInited = errCode == 0;
                                // Clearing the gate last means a call arriving during this
                                // callback still sees a load in progress and starts none.
                                mIsLoading.set(false);
                            }
                        });
            }
        }, new SPlayerUpgradeManager.SplayerParseCall() {
            @Override
            public JSONObject parse(String url, Map<String, String> map) {
                return null;
            }
        });
    }

    private void playChannel(String channelNumber) {
        // The plugin gets the calibrated id, while AppInfo gets cctvIdFor's result, which is empty
        // for any number outside kb-cctv1 to kb-cctv9; e.g. kb-cctv13 plays cctv13 but sets the
        // current channel to an empty string.
        String channelId = calibrationChannelId(channelNumber);
        AppInfo.setCurrentChannel(cctvIdFor(channelNumber));
        PluginManager.playChannel(channelId);
    }

    private String cctvIdFor(String channelNumber) {
        // Exact, case-sensitive match of nine kb-cctvN numbers to two-digit ids, else an empty
        // string; a null number throws NullPointerException at the first equals.
        String cctv = "";
        if (channelNumber.equals("kb-cctv1")) {
            cctv = "cctv01";
        } else if (channelNumber.equals("kb-cctv2")) {
            cctv = "cctv02";
        } else if (channelNumber.equals("kb-cctv3")) {
            cctv = "cctv03";
        } else if (channelNumber.equals("kb-cctv4")) {
            cctv = "cctv04";
        } else if (channelNumber.equals("kb-cctv5")) {
            cctv = "cctv05";
        } else if (channelNumber.equals("kb-cctv6")) {
            cctv = "cctv06";
        } else if (channelNumber.equals("kb-cctv7")) {
            cctv = "cctv07";
        } else if (channelNumber.equals("kb-cctv8")) {
            cctv = "cctv08";
        } else if (channelNumber.equals("kb-cctv9")) {
            cctv = "cctv09";
        }
        return cctv;
    }

    /**
     * 判断和频道号返回相应cctvid
     */
    private String calibrationChannelId(String channelNumber) {
        String channelId = "";
        if (!StringChecks.isEmpty(cctvIdFor(channelNumber))) {
            channelId = cctvIdFor(channelNumber);
        } else {
            if (channelNumber.contains("kb-")) {
                // Strips the prefix, e.g. kb-cctv13 becomes cctv13.
                channelId = channelNumber.replace("kb-", "");
            }
            // Tests the original number, so kb-hunan becomes hunan and then cctv01. A number
            // without the kb- prefix, such as cctv10, keeps an empty id and falls to cctv01 below.
            if (!channelNumber.contains("cctv")) {
                channelId = "cctv01";
            }
        }
        //不可以为空
        if (StringChecks.isEmpty(channelId)) {
            channelId = "cctv01";
        }

        return channelId;
    }
}
