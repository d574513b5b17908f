/*
 * Receives service starts whose action names a channel operation, builds the matching channel
 * command and hands it to the one ChannelController created in onCreate. The action strings are
 * built at class load by prefixing the app package name, so senders such as XiriService must build
 * identical strings to match. On Android O and later it moves itself to the foreground before
 * anything else in onCreate. A start whose "from" extra is not this package first turns the
 * launcher setting on, and then the action is matched. Unknown, null or empty actions are only
 * logged.
 */
package com.qy.kktv.miaokan.console;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.base.BaseService;

import tvlive.app.core.module.channel.ChannelController;
import tvlive.app.core.module.channel.command.ChannelIdCommand;
import tvlive.app.core.module.channel.command.ChannelNameCommand;
import tvlive.app.core.module.channel.command.ChannelNumCommand;
import tvlive.app.core.module.channel.command.NextChannelCommand;
import tvlive.app.core.module.channel.command.PreChannelCommand;
import tvlive.base.core.util.AppInfo;
import tvlive.base.core.util.LauncherSettings;
import tvlive.logging.core.util.LogUtils;

public class IntentService extends BaseService {


    /**
     * Each action string is the package name plus a suffix, so for package p this is
     * "p.action.CHANGE_CHANNEL_PRE"; onStartCommand compares only against the "play." family
     * below.
     */
    public static final String changeChannelPreAction = String.format("%s.action.CHANGE_CHANNEL_PRE", AppInfo.getPackageName());

    public static final String changeChannelNextAction = String.format("%s.action.CHANGE_CHANNEL_NEXT", AppInfo.getPackageName());

    public static String changeChannelByIdAction = String.format("%s.action.CHANGE_CHANNEL_BY_ID", AppInfo.getPackageName());
    public static String changeChannelByNumAction = String.format("%s.action.CHANGE_CHANNEL_BY_NUM", AppInfo.getPackageName());
    public static String changeChannelByNameAction = String.format("%s.action.CHANGE_CHANNEL_BY_NAME", AppInfo.getPackageName());


    /**
     * These five are the strings onStartCommand dispatches on, using exact, case-sensitive equals;
     * XiriService builds the same five the same way.
     */
    public static String changeChannelAction = String.format("%s.play.ChangeChannel", AppInfo.getPackageName());
    public static String preChannelAction = String.format("%s.play.PreChannel", AppInfo.getPackageName());
    public static String nextChannelAction = String.format("%s.play.NextChannel", AppInfo.getPackageName());
    public static String playChannelIdAction = String.format("%s.play.PlayChannelId", AppInfo.getPackageName());
    public static String playChannelNameAction = String.format("%s.play.PlayChannelName", AppInfo.getPackageName());

    /**
     * Created once in onCreate and reused for every later start, so commands from successive
     * intents all go through the same controller instance.
     */
    public ChannelController channelController;

    public IntentService() {
    }

    /**
     * Writes the launcher setting only when it is currently off, so repeated calls after the first
     * change nothing.
     */
    public static void ensureEnabled(Context context) {
        if (!LauncherSettings.isEnabled()) {
            LauncherSettings.setEnabled(true);
        }
    }

    /**
     * Registers channel "intent" and posts notification id 1. On O and later, a service launched
     * with startForegroundService must call startForeground soon after it starts or the system
     * stops it, which is why onCreate calls this first. Creating a channel that already exists
     * updates it rather than adding a duplicate.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public final void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel("intent", "intent_service", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(this, "intent")
                .setContentTitle("语音通知")
                .setContentText("语音消息")
                .build();
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.e("IntentService", "onCreate");
        // NotificationChannel and the channel-id Notification.Builder exist only from API 26,
        // hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        channelController = new ChannelController();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.error("IntentService", "intent:" + intent);
        // START_STICKY lets the system restart a killed service and call this with a null intent,
        // so that case must return without dispatching.
        if (intent == null) {
            LogUtils.error("IntentService", "Intent is null");
            return START_STICKY;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.error("IntentService", "Action is null");
            return START_STICKY;
        }
        // XiriService sets "from" to a fixed label that is not the package name, so voice-driven
        // starts always take the enable path. A missing extra gives null, which never equals the
        // package name, so only a sender passing this package name skips the call.
        String from = intent.getStringExtra("from");
        if (!getPackageName().equals(from)) {
            ensureEnabled(getApplicationContext());
        }
        if (action.equals(changeChannelAction)) {
            LogUtils.error("IntentService", "chang channel num");
            // The change, id and name actions carry their target inside the intent, so the whole
            // intent is passed on; pre and next need no payload and get null.
            channelController.execute(new ChannelNumCommand(getApplicationContext(), intent));
        } else if (action.equals(preChannelAction)) {
            LogUtils.error("IntentService", "pre Channel");
            channelController.execute(new PreChannelCommand(getApplicationContext(), null));
        } else if (action.equals(nextChannelAction)) {
            LogUtils.error("IntentService", "next Channel");
            channelController.execute(new NextChannelCommand(getApplicationContext(), null));
        } else if (action.equals(playChannelIdAction)) {
            LogUtils.error("IntentService", "channel id");
            channelController.execute(new ChannelIdCommand(getApplicationContext(), intent));
        } else if (action.equals(playChannelNameAction)) {
            LogUtils.error("IntentService", "channel name");
            channelController.execute(new ChannelNameCommand(getApplicationContext(), intent));
        } else {
            LogUtils.error("IntentService", "Action is invalid");
        }
        return START_STICKY;
    }
}
