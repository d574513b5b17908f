/*
 * Turns a channel-id request into a player broadcast, or into a home-screen launch carrying the id
 * under CurrentChannelState.EXTRA_CHANNEL_ID.
 */
package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import shared.base.core.player.CurrentChannelState;

/** Plays the channel with the id in the extra "channel_id". */
public class ChannelIdCommand extends ChannelCommand {

    public ChannelIdCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void execute() {
        String id = intent.getStringExtra("channel_id");
        // A missing or empty id does nothing.
        if (!TextUtils.isEmpty(id)) {
            sendToPlayer("ACTION_PLAY_CHANNEL_ID", "PLAYER_ACTIVITY_CHANNEL_ID_INTENT_KEY", id,
                    CurrentChannelState.EXTRA_CHANNEL_ID);
        }
    }
}
