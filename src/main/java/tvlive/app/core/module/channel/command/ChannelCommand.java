package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A channel change asked for from outside the home screen. It reaches the player through the home
 * screen's local "ACTION_PLAYER" broadcast, whose extra "ACTION_NAME" names the change.
 */
public abstract class ChannelCommand {
    protected final Context context;
    protected final Intent intent;

    protected ChannelCommand(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public abstract void execute();

    protected void sendToPlayer(String actionName, String extraKey, String extraValue) {
        Intent player = new Intent("ACTION_PLAYER");
        player.putExtra("ACTION_NAME", actionName);
        if (extraKey != null) {
            player.putExtra(extraKey, extraValue);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(player);
    }
}
