/*
 * Asks the player for the next channel through sendToPlayer.
 */
package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;

/** Steps to the next channel. */
public class NextChannelCommand extends ChannelCommand {

    public NextChannelCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void execute() {
        // With no extras, a closed home screen just opens on its last channel.
        sendToPlayer("ACTION_NEXT_CHANNEL", null, null, null);
    }
}
