/*
 * Asks the player for the previous channel through sendToPlayer.
 */
package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;

/** Steps to the previous channel. */
public class PreChannelCommand extends ChannelCommand {

    public PreChannelCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void execute() {
        // With no extras, a closed home screen just opens on its last channel.
        sendToPlayer("ACTION_PRE_CHANNEL", null, null, null);
    }
}
