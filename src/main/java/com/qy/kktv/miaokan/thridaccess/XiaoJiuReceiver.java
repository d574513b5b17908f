/*
 * Turns voice-assistant broadcasts into playback commands for the app's IntentService. onReceive
 * stores the Context in a field and hands the intent to handleIntent, which picks a command from
 * the integer action extra. The start helpers read that field, so they do nothing until a matching
 * broadcast has arrived. A channel-code request first initialises the plugin manager and resolves
 * the code to a channel id through its voice list, falling back to a built-in map.
 */
package com.qy.kktv.miaokan.thridaccess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.qy.kktv.miaokan.console.IntentService;
import com.quatetec.tvsdk.api.InitCallback;
import com.quatetec.tvsdk.plugin.PluginManager;

import lib.live.app.core.channel.FallbackChannels;
import tv.common.core.util.ChannelConfig;
import tvlive.base.core.util.AppInfo;
import core.base.common.util.StringChecks;
import app.common.base.AppContext;

import java.util.Map;

public class XiaoJiuReceiver extends BroadcastReceiver {


    /**
     * Set only in onReceive for matching broadcasts; every start helper checks it for null and
     * silently does nothing without it.
     */
    public Context context;
    /**
     * Built once when the class loads by prefixing the package name, so a package p gives
     * p.action.CHANGE_CHANNEL_BY_ID.
     */
    public static String changeChannelAction = String.format("%s.action.CHANGE_CHANNEL_BY_ID", AppInfo.getPackageName());

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("XiaoJiuReceiver", "onReceive = " + intent.getAction());
        // Other actions are only logged. The context is stored before dispatch because the helpers
        // read the field rather than taking it as a parameter.
        if (intent.getAction().equals("voicehelp.tvlive.event")) {
            this.context = context;
            handleIntent(intent);
        }
    }


    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action extra yields 0, which falls to the default branch and only logs.
        int action = intent.getIntExtra("action", 0);
        Log.e("XiaoJiuReceiver", "action = " + action);
        switch (action) {
            case 1://启动电视直播APP
                openChannelActivity();
                break;
            case 2://根据频道代码切换
                String channelCode = intent.getStringExtra("channelCode");
                // The lookup and service start happen inside the init callback; the result code
                // and message it reports are not checked.
                PluginManager.init(AppContext.context, ChannelConfig.isDebug(), false, "com.norrovex.base.player.LiveHost", new InitCallback() {
                    @Override
                    public void onResult(int i, String s) {
                        try {
                            // A null voice list or any exception falls back to FallbackChannels; a
                            // code absent from the chosen map gives a null channel id, which is
                            // still sent.
                            Map<String, String> voiceChannels = PluginManager.initLoadAiVoiceList();
                            if (voiceChannels != null) {
                                Log.e("XiaoJiuReceiver", "voiceChannels.size = " + voiceChannels.size());
                                String channelId = voiceChannels.get(channelCode);
                                Log.e("XiaoJiuReceiver", "channelId = " + channelId);
                                sendStringToService(XiaoJiuReceiver.this, IntentService.playChannelIdAction, "channel_id", channelId);
                            } else {
                                Map<String, String> channelMap = FallbackChannels.getChannelMap();
                                String channelId = channelMap.get(channelCode);
                                Log.e("XiaoJiuReceiver", "channelId = " + channelId);
                                sendStringToService(XiaoJiuReceiver.this, IntentService.playChannelIdAction, "channel_id", channelId);
                            }
                        } catch (Exception e) {
                            Map<String, String> channelMap = FallbackChannels.getChannelMap();
                            String channelId = channelMap.get(channelCode);
                            Log.e("XiaoJiuReceiver", "channelId = " + channelId);
                            sendStringToService(XiaoJiuReceiver.this, IntentService.playChannelIdAction, "channel_id", channelId);
                        }
                    }
                });
                break;
            case 3://根据频道编号切换
                // Without a channelNum extra, channel 1 is requested.
                int channelNum = intent.getIntExtra("channelNum", 1);
                startServiceWithIntExtra(IntentService.changeChannelAction, "channel_num", channelNum);
                break;
            case 4://切换到上一台
                // Previous and next take no argument, so an empty key and value are passed.
                startServiceWithStringExtra(IntentService.preChannelAction, "", "");
                break;
            case 5://切换到下一台
                startServiceWithStringExtra(IntentService.nextChannelAction, "", "");
                break;
            case 6://根据频道名字切换
                String channelName = intent.getStringExtra("channelName");
                // A missing channelName extra passes null as the value.
                startServiceWithStringExtra(IntentService.playChannelNameAction, "channel_name", channelName);
                break;
            default:
                Log.e("XiaoJiuReceiver", "未知唤起");
                break;
        }
    }

    /**
     * Static bridge that the anonymous init callback uses to reach this instance's start helper.
     */
    public static void sendStringToService(XiaoJiuReceiver receiver, String action, String key, String value) {
        receiver.startServiceWithStringExtra(action, key, value);
    }


    /**
     * Builds an explicit intent for IntentService with the action, the optional key/value extra
     * and a from marker naming this source. On API 26 and above it starts a foreground service,
     * and on older versions a plain service.
     */
    public final void startServiceWithStringExtra(String action, String name, String value) {
        try {
            Log.e("XiaoJiuReceiver", "action = " + action + "  key = " + name + "   value = " + value);
            if (context != null) {
                Log.e("XiaoJiuReceiver", "Display start");
                // The component is built from the application context, while the start call goes
                // through the stored receiver context.
                Intent serviceIntent = new Intent(AppContext.context, IntentService.class);
                serviceIntent.setAction(action);
                serviceIntent.setPackage(AppInfo.getPackageName());
                if (!StringChecks.isEmpty(name)) {
                    serviceIntent.putExtra(name, value);
                }
                serviceIntent.putExtra("from", "xiaojiu");
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e("XiaoJiuReceiver", "启动1");
                    context.startForegroundService(serviceIntent);
                } else {
                    Log.e("XiaoJiuReceiver", "启动2");
                    context.startService(serviceIntent);
                }
            }
        } catch (IllegalStateException e) {
            // A refused start surfaces as IllegalStateException; it is only logged, so the command
            // is dropped.
            Log.e("XiaoJiuReceiver", "服务启动失败：" + e.getMessage());
        }
    }


    /**
     * Same steps as startServiceWithStringExtra but with an int extra; keep the two in step when
     * changing either.
     */
    public final void startServiceWithIntExtra(String action, String name, int value) {
        try {
            Log.e("XiaoJiuReceiver", "action = " + action + "  key = " + name + "   value = " + value);
            if (context != null) {
                Log.e("XiaoJiuReceiver", "Display start");
                Intent serviceIntent = new Intent(AppContext.context, IntentService.class);
                serviceIntent.setAction(action);
                serviceIntent.setPackage(AppInfo.getPackageName());
                if (!StringChecks.isEmpty(name)) {
                    serviceIntent.putExtra(name, value);
                }
                serviceIntent.putExtra("from", "xiaojiu");
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e("XiaoJiuReceiver", "启动1");
                    context.startForegroundService(serviceIntent);
                } else {
                    Log.e("XiaoJiuReceiver", "启动2");
                    context.startService(serviceIntent);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("XiaoJiuReceiver", "服务启动失败：" + e.getMessage());
        }
    }


    /**
     * Starts the activity registered for changeChannelAction with the fixed channel id cctv01, so
     * a launch request always opens that channel.
     */
    public final void openChannelActivity() {
        Log.e("XiaoJiuReceiver", "startActivity ");
        if (context != null) {
            Log.e("XiaoJiuReceiver", "startActivity 2");
            Intent intent = new Intent();
            intent.setAction(changeChannelAction);
            Log.e("XiaoJiuReceiver", "open action = " + changeChannelAction);
            intent.putExtra("channel_id", "cctv01");
            intent.putExtra("from", "xiaojiu");
            // NEW_TASK is needed because the start comes from a receiver context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
