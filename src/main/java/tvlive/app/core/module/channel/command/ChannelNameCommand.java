/*
 * Turns a channel-name request into a player broadcast, or into a home-screen launch carrying the
 * name under CurrentChannelState.EXTRA_CHANNEL_NAME.
 */
package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import shared.base.core.player.CurrentChannelState;

/** Plays the channel with the name in the extra "channel_name". */
public class ChannelNameCommand extends ChannelCommand {

    public ChannelNameCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void execute() {
        String name = intent.getStringExtra("channel_name");
        // A missing or empty name does nothing.
        if (!TextUtils.isEmpty(name)) {
            sendToPlayer("ACTION_PLAY_CHANNEL_NAME", "CHANGE_CHANNEL_NAME", name,
                    CurrentChannelState.EXTRA_CHANNEL_NAME);
        }
    }
}
