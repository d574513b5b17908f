/*
 * Bridges voice events from the iFlytek Xiri AppService into this app's IntentService. onCreate
 * registers tvLiveListener, whose callbacks map each event to one of the "play." action strings
 * and pass it through the static forward helpers to a send method. Each send method builds an
 * explicit intent for IntentService, tags it with a fixed "from" label plus an optional int or
 * string extra, and starts it, as a foreground service on O and later. The open event instead
 * launches an activity directly with a fixed channel id.
 */
package com.qy.kktv.miaokan.console;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.AppService;

import app.common.base.AppContext;
import tvlive.base.core.util.AppInfo;
import tvlive.base.core.util.StringDecoder;

public class XiriService extends AppService {


    /**
     * Used only by onOpen, as an activity action rather than a service action; for package p it
     * reads "p.action.CHANGE_CHANNEL_BY_ID".
     */
    public static String changeChannelByIdAction = String.format("%s.action.CHANGE_CHANNEL_BY_ID", AppInfo.getPackageName());

    /**
     * Built exactly as in IntentService so that its equals checks match what is sent from here.
     */
    public static String changeChannelAction = String.format("%s.play.ChangeChannel", AppInfo.getPackageName());
    public static String preChannelAction = String.format("%s.play.PreChannel", AppInfo.getPackageName());
    public static String nextChannelAction = String.format("%s.play.NextChannel", AppInfo.getPackageName());
    public static String playChannelIdAction = String.format("%s.play.PlayChannelId", AppInfo.getPackageName());
    public static String playChannelNameAction = String.format("%s.play.PlayChannelName", AppInfo.getPackageName());

    /**
     * Uses its own channel "xiri" and notification id 2, separate from IntentService's "intent"
     * and 1, so the two foreground notifications do not replace each other.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public final void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel("xiri", "xiri_service", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(this, "xiri")
                .setContentTitle("语音通知")
                .setContentText("语音消息")
                .build();
        startForeground(2, notification);
    }

    /**
     * How IntentService is addressed depends on whether the shared AppContext.context is set. If
     * it is, an explicit class intent limited to that context's package is used; if not, a
     * ComponentName is built from the package and a class-name string. Either way the start is
     * explicit, and on O and later startForegroundService obliges IntentService to call
     * startForeground, which its onCreate does.
     */
    public final void sendAction(String action) {
        try {
            Log.e("IAppService","action = "+action);
            if (AppContext.context != null) {
                Log.e("IAppService","Display start");
                Intent intent = new Intent(AppContext.context, IntentService.class);
                intent.setAction(action);
                intent.setPackage(AppContext.context.getPackageName());
                intent.putExtra("from","讯飞");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                Log.e("IAppService","Implicit start");
                // The class name is a string literal, so renaming or moving IntentService breaks
                // this branch with no compile error.
                ComponentName componentName = new ComponentName(AppInfo.getPackageName(),"com.qy.kktv.miaokan.console.IntentService");
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setComponent(componentName);
                intent.putExtra("from","讯飞");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("IAppService", "服务启动失败：" + e.getMessage());
        }

    }

    /**
     * Same addressing as sendAction plus one string extra named by srcName; here both branches
     * take the package from AppInfo.
     */
    public final void sendActionWithStringExtra(String action,String srcName,String targetName){
        try {
            Log.e("IAppService","action = "+action);
            if (AppContext.context != null) {
                Log.e("IAppService","Display start");
                Intent intent = new Intent(AppContext.context, IntentService.class);
                intent.setAction(action);
                intent.setPackage(AppInfo.getPackageName());
                intent.putExtra(srcName,targetName);
                intent.putExtra("from","讯飞");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                ComponentName componentName = new ComponentName(AppInfo.getPackageName(),"com.qy.kktv.miaokan.console.IntentService");
                Log.e("IAppService","Implicit start");
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setComponent(componentName);
                intent.putExtra(srcName,targetName);
                intent.putExtra("from","讯飞");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("IAppService", "服务启动失败：" + e.getMessage());
        }

    }

    /**
     * Each static forward only calls the matching instance send method on the given service.
     */
    public static void forwardAction(XiriService xiriService,String action) {
        xiriService.sendAction(action);
    }

    public static void forwardChannelName(XiriService xiriService,String action,String srcName,String channelName) {
        xiriService.sendActionWithStringExtra(action,srcName,channelName);
    }

    /**
     * Int counterpart of sendActionWithStringExtra; the value goes in through
     * putExtra(String,int), so the receiver must read it as an int extra.
     */
    public final void sendActionWithIntExtra(String action,String srcName,int targetValue){
        try {
            Log.e("IAppService","action = "+action);
            if (AppContext.context != null) {
                Log.e("IAppService","Display start");
                Intent intent = new Intent(AppContext.context, IntentService.class);
                intent.setAction(action);
                intent.setPackage(AppInfo.getPackageName());
                intent.putExtra(srcName, targetValue);
                intent.putExtra("from","讯飞");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                ComponentName componentName = new ComponentName(AppInfo.getPackageName(),"com.qy.kktv.miaokan.console.IntentService");
                Log.e("IAppService","Implicit start");
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setComponent(componentName);
                intent.putExtra(srcName, targetValue);
                intent.putExtra("from","讯飞");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("IAppService", "服务启动失败：" + e.getMessage());
        }

    }

    public static void forwardChannelNum(XiriService xiriService,String action,String srcName,int targetValue) {
        xiriService.sendActionWithIntExtra(action,srcName,targetValue);
    }

    /**
     * Handed to the base AppService in onCreate; each callback turns one voice event into an
     * action and forwards it.
     */
    public final ITVLiveListener tvLiveListener = new ITVLiveListener() {
        @Override
        public void onChangeChannel(int channelNum) {
            Log.d("IAppService", "onChangeChannel: " + channelNum);
            // The number travels under "channel_num" with the ChangeChannel action, which
            // IntentService turns into a ChannelNumCommand.
            forwardChannelNum(XiriService.this, changeChannelAction,"channel_num",channelNum);
        }
        @Override
        public void onNextChannel() {
            Log.d("IAppService", "onNextChannel");
            forwardAction(XiriService.this,nextChannelAction);
        }
        @Override
        public void onOpen() {
            Log.d("IAppService", "onOpen");
            // Unlike the other callbacks, this starts an activity, not IntentService, through an
            // implicit intent resolved by its action alone. NEW_TASK is needed because the caller
            // is a service, not an activity.
            Intent intent = new Intent();
            intent.setAction(changeChannelByIdAction);
            Log.e("IAppService","open action = "+changeChannelByIdAction);
            intent.putExtra("channel_id", "cctv01");
            intent.putExtra("from", "third_start");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XiriService.this.startActivity(intent);
        }
        @Override
        public void onPrevChannel() {
            Log.d("IAppService", "onPrevChannel");
            forwardAction(XiriService.this,preChannelAction);
        }

        @Override
        public void onChangeChannel(String channelName, String srcId) {
            Log.d("IAppService", "onChangeChannel: " + channelName+", windowId:"+srcId);
            // Only a null name drops the request; an empty name continues.
            if (channelName == null) {
                return;
            }
            // The decoded form replaces the raw name only when it is non-empty, so a name that
            // decodes to nothing goes on unchanged.
            String result = StringDecoder.decode(channelName, "DOIJSAJI");
            if (!TextUtils.isEmpty(result)) {
                channelName = result;
            }

            Log.d("IAppService", "onChangeChannel, decode: " + channelName);
            // Inserts a hyphen after a leading CCTV, e.g. "CCTV5" becomes "CCTV-5". replace
            // changes every occurrence, and names that already start with "CCTV-" are skipped.
            if (channelName.startsWith("CCTV") && !channelName.startsWith("CCTV-")) {
                channelName = channelName.replace("CCTV", "CCTV-");
            }
            // Runs after the hyphen step, so "CCTV纪录" first becomes "CCTV-纪录" and then "CCTV-9";
            // names that match none of these pass through unchanged.
            if ("中国教育4".equals(channelName)) {
                channelName = "CETV-4";
            } else if ("CCTV-纪录".equals(channelName)) {
                channelName = "CCTV-9";
            } else if ("CCTV-新闻".equals(channelName)) {
                channelName = "CCTV-13";
            } else if ("CCTV-少儿".equals(channelName)) {
                channelName = "CCTV-14";
            } else if ("CCTV-音乐".equals(channelName)) {
                channelName = "CCTV-15";
            } else if ("CCTV-16奥林匹克".equals(channelName)) {
                channelName = "CCTV-16";
            } else if ("CCTV-17农业农村".equals(channelName)) {
                channelName = "CCTV-17";
            }
            // Sent under "channel_name" with PlayChannelName, which IntentService maps to a
            // ChannelNameCommand.
            forwardChannelName(XiriService.this,playChannelNameAction,"channel_name",channelName);
        }
    };

    @Override
    public void onCreate() {
        // The listener is set before super.onCreate runs, and on O and later the foreground call
        // also comes first, so a launch through startForegroundService is honoured early.
        setTVLiveListener(tvLiveListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        Log.d("IAppService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onInit() {
        Log.d("IAppService", "onInit");

    }
}
