package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import shared.base.core.util.HomeState;

/**
 * A channel change asked for from outside the home screen. While the home screen shows, it reaches
 * the player through the home screen's local "ACTION_PLAYER" broadcast, whose extra "ACTION_NAME"
 * names the change; otherwise the home screen is opened on the channel.
 */
public abstract class ChannelCommand {
    protected final Context context;
    protected final Intent intent;

    protected ChannelCommand(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public abstract void execute();

    /**
     * @param launchKey the launch intent's extra that names the channel when the home screen has
     *                  to be opened (null opens it on its last channel)
     */
    protected void sendToPlayer(String actionName, String extraKey, String extraValue, String launchKey) {
        // When the home screen is not showing, the launch intent carries the command and no
        // broadcast is sent, so actionName and extraKey go unused on this path.
        if (!HomeState.isShowing()) {
            Intent home = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // TV-only builds may declare only a leanback launcher activity, so that intent is
            // tried next.
            if (home == null) {
                home = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
            }
            // When neither launch intent exists, the command is dropped.
            if (home != null) {
                // Needed because the context may not be an Activity.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (launchKey != null) {
                    home.putExtra(launchKey, extraValue);
                }
                context.startActivity(home);
            }
            return;
        }
        Intent player = new Intent("ACTION_PLAYER");
        player.putExtra("ACTION_NAME", actionName);
        if (extraKey != null) {
            player.putExtra(extraKey, extraValue);
        }
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(player);
    }
}
