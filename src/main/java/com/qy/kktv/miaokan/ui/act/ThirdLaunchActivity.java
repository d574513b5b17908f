/*
 * Turns an incoming intent into one channel command and then closes. onNewIntent stores the new
 * intent and a fresh ChannelController, and onResume calls handleIntent and then finish, so each
 * resume dispatches at most one command and ends the activity. handleIntent checks app state and
 * the action, turns the launcher setting on unless the "from" extra equals this app's package, and
 * then chooses a command from pairs of action strings.
 */
package com.qy.kktv.miaokan.ui.act;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qy.kktv.miaokan.console.IntentService;
import com.norrovex.base.SSBaseActivity;
import com.system.miui.cool.iptv.R;

import tvlive.app.core.module.channel.ChannelController;
import tvlive.app.core.module.channel.command.ChannelIdCommand;
import tvlive.app.core.module.channel.command.ChannelNameCommand;
import tvlive.app.core.module.channel.command.ChannelNumCommand;
import tvlive.app.core.module.channel.command.NextChannelCommand;
import tvlive.app.core.module.channel.command.PreChannelCommand;
import tvlive.base.core.util.AppInfo;
import app.core.common.util.AppState;
import tvlive.base.core.util.LauncherSettings;
import tvlive.logging.core.util.LogUtils;

public class ThirdLaunchActivity extends SSBaseActivity {
    /**
     * Replaced on every onNewIntent; handleIntent also creates one when it is still null, as on a
     * first launch where onNewIntent has not run.
     */
    public ChannelController channelRouter;

    /**
     * 确保 三方Launch 生效
     */
    public static void ensureEnabled(Context context) {
        // The setting is only written when it is off, so repeated calls change nothing.
        if (!LauncherSettings.isEnabled()) {
            LauncherSettings.setEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_normal;
    }

    /**
     * Set in onNewIntent next to setIntent; handleIntent reads getIntent(), not this field.
     */
    public Intent lastIntent;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channelRouter = new ChannelController();
        lastIntent = intent;
        // Needed so that getIntent() in handleIntent, which runs from the following onResume,
        // returns this intent and not the one that first started the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleIntent();
        // Runs after every return from handleIntent, including the early ones, so each resume ends
        // the activity.
        finish();
    }

    public final void handleIntent() {
        if (channelRouter == null) {
            channelRouter = new ChannelController();
        }

        // Until AppState is initialized (a process whose start-up was skipped), nothing is routed
        // and the activity just finishes.
        if (!AppState.isInitialized()) {
            return;
        }

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        LogUtils.error("ThirdLauncherSplashActivity", "intent:" + intent);
        String action = intent.getAction();
        LogUtils.debug("ThirdLauncherSplashActivity", "action:" + action);

        if (TextUtils.isEmpty(action)) {
            LogUtils.error("ThirdLauncherSplashActivity", "Action is null");
            return;
        }

        String from = intent.getStringExtra("from");
        // A missing extra makes from null, and equals(null) is false, so intents without "from"
        // also turn the launcher setting on.
        if (!getPackageName().equals(from)) {
            ensureEnabled(getApplicationContext());
        }
        // The null check comes first because contains would throw on null; onResume still calls
        // finish again after this return.
        if (from != null && from.contains("lejia_zm") && AppInfo.getChannelCode().equals("cjzm_2")) {
            finish();
            return;
        }
        //换台
        if (action.equals(IntentService.changeChannelByNumAction) || action.equals(IntentService.changeChannelAction)) {
            String channelNum = intent.getStringExtra("channel_num");
            LogUtils.error("ThirdLauncherSplashActivity", "chang channel num = " + channelNum);
            channelRouter.execute(new ChannelNumCommand(getApplicationContext(), intent));
        } else if (action.equals(IntentService.changeChannelPreAction) || action.equals(IntentService.preChannelAction)) {//上一个频道
            LogUtils.error("ThirdLauncherSplashActivity", "pre Channel");
            channelRouter.execute(new PreChannelCommand(getApplicationContext(), null));
        } else if (action.equals(IntentService.changeChannelNextAction) || action.equals(IntentService.nextChannelAction)) {//下一个频道
            LogUtils.error("ThirdLauncherSplashActivity", "next Channel");
            channelRouter.execute(new NextChannelCommand(getApplicationContext(), null));
        } else if (action.equals(IntentService.changeChannelByIdAction) || action.equals(IntentService.playChannelIdAction)) {//根据频道ID播放
            LogUtils.error("ThirdLauncherSplashActivity", "channel id = " + intent.getStringExtra("channel_id"));
            channelRouter.execute(new ChannelIdCommand(getApplicationContext(), intent));
        } else if (action.equals(IntentService.changeChannelByNameAction) || action.equals(IntentService.playChannelNameAction)) {//根据频道名称播放
            LogUtils.error("ThirdLauncherSplashActivity", "channel name");
            channelRouter.execute(new ChannelNameCommand(getApplicationContext(), intent));
        } else {
            // An unknown action runs no command, and the activity still finishes in onResume.
            LogUtils.error("ThirdLauncherSplashActivity", "Action is invalid");
        }
    }
}
