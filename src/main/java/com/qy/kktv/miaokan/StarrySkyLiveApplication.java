/*
 * Bootstraps the app process. attachBaseContext installs multidex support before other classes
 * load. onCreate then sets the global context and stats and, unless the device is offline and
 * AppInfo asks to skip, goes on to initialize app identity, a background service, UI scaling,
 * networking, ads, crash reporting, analytics, push, logging and the player, in a fixed order.
 * initSdks sets up crash reporting and analytics only when the network is up. initUmeng moves the
 * slow part of analytics setup and push registration to a new thread and reports the push result
 * through DataUploader.
 */
package com.qy.kktv.miaokan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.qy.kktv.miaokan.console.XiriService;
import com.norrovex.base.data.DataUploader;
import com.norrovex.uicompat.UICompatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.quatetec.tvsdk.utils.TvSDKLogger;

import tv.live.app.main.ActivityLifecycleTracker;
import tv.live.app.main.AppBuildConfig;
import tv.live.app.main.sdk.SdkInitializer;
import app.common.base.AppContext;
import core.base.common.ad.AppSettings;
import tv.common.core.crash.CrashGuard;
import base.app.core.device.DeviceHelper;
import d.n.a.r.ApiBuilder;
import common.app.core.net.HttpHelper;
import tv.common.core.net.LogHelper;
import shared.base.core.user.AdRepository;
import core.base.common.util.AppBootstrap;
import tv.common.core.util.ChannelConfig;
import app.core.common.util.AppState;
import tvlive.base.core.util.AppInfo;
import tv.common.core.util.StatsManager;
import tv.common.core.util.NetworkUtil;
import tv.common.core.util.PlayerInitializer;
import tv.common.core.util.UmengInitializer;
import tv.common.core.util.ChannelAccessChecker;

import java.util.HashMap;
import java.util.Map;

public class StarrySkyLiveApplication extends Application {
    public static final String TAG = StarrySkyLiveApplication.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Below API level 21 the Boost loader installs the secondary dex files from the base
        // context; from 21 on, MultiDex.install is called with the application itself.
        if (Build.VERSION.SDK_INT < 21) {
            BoostMultiDex.install(base);
        } else {
            MultiDex.install(this);
        }
    }

    public final void initBugly(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(true);
        strategy.setAppChannel(AppInfo.getChannel());
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public final void initUmeng(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", AppInfo.getChannel());
        // Full init and push registration run on their own thread, so onCreate does not wait for
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure in init or in the crash handler setting is swallowed, and push
                // registration below still runs.
                try {
                    UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppInfo.getChannel(),
                            UMConfigure.DEVICE_TYPE_BOX, "xxx");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mCallNativeDefaultHandler", true);
                    CrashApi.getInstance().updateCustomInfo(bundle);
                } catch (Throwable ignored) {
                }
                PushAgent pushAgent = PushAgent.getInstance(context);
                pushAgent.register(new UPushRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {

                        Map<String, Object> pushParams = new HashMap<>();
                        pushParams.put("result", true);
                        DataUploader.uploadUm(context, "um_push", pushParams);
                        AppState.setDeviceToken(deviceToken);

                        PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                                Log.i(getTag(), "Push tag update result : " + isSuccess);
                            }
                        }, "multi_type_support");
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        Map<String, Object> pushParams = new HashMap<>();
                        pushParams.put("result", false);
                        DataUploader.uploadUm(context, "um_push", pushParams);
                    }
                });
            }
        }).start();
    }

    public final void initSdks() {
        // With no network nothing is initialized here, and no code in this class calls initSdks
        // again later.
        if (!NetworkUtil.isAvailable(this)) {
            return;
        }
        initBugly(this);
        initUmeng(this);
        UmengInitializer.init(this);
    }
    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }
    @Override
    public void onCreate() {
        super.onCreate();

        //全局应用上下文
        AppContext.context = this;
        // the other build's screens (com.qy.kktv.LiveMainActivity) start their services here
        com.qy.kktv.home.KkApplication.init(this);
        // StatsManager receives ApiBuilder's config before ApiBuilder.getInstance().init runs
        // further down.
        StatsManager.getInstance().init(this, ApiBuilder.getInstance().getConfig());
        // Offline, AppInfo.shouldSkipInit decides whether to stop here, in which case everything
        // below is skipped. Online, it is not consulted.
        if (!NetworkUtil.isAvailable(this)) {
            if (AppInfo.shouldSkipInit(this)) {
                return;
            }
        }

        AppInfo.init(this, "com.system.miui.cool.iptv",
                "4.6.08",
                85008,
                "default",
                "release",
                "YOUR_APP_SECRET",
                "YOUR_UMENG_APP_KEY");
        startService(new Intent(this, XiriService.class));
        UICompatManager.init(this).useAutoScale();
        DeviceHelper.init(this);
        AppState.init("YOUR_APP_SECRET", "com.system.miui.cool.iptv", "4.6.08", 85008,
                AppBuildConfig.CHANNEL, "release");
        registerActivityCallbacks();
        AppBootstrap.init(this);
        ApiBuilder.getInstance().init(this);
        HttpHelper.init(this);
        AppSettings.getInstance().init(this);
        // Runs after AppInfo.init because initBugly and initUmeng read AppInfo.getChannel.
        initSdks();

        registerActivityCallbacks();
        AdRepository.getInstance().init(getApplicationContext());
        // Must precede TvSDKLogger.init, which reads ChannelConfig.isDebug and so gets false.
        ChannelConfig.setDebug(false);
        ChannelAccessChecker.getInstance().init(this);
        TvSDKLogger.init(this, ChannelConfig.isDebug());
        LogHelper.init();
        PlayerInitializer.init(this);
        SdkInitializer.init();
        CrashGuard.install(this);
    }

}
