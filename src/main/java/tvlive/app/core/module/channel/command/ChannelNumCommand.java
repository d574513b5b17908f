package tvlive.app.core.module.channel.command;

import android.content.Context;
import android.content.Intent;

import shared.base.core.player.CurrentChannelState;

/**
 * Plays the channel with the number in the extra "channel_num" (an int from voice, a string from
 * other apps).
 */
public class ChannelNumCommand extends ChannelCommand {

    public ChannelNumCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void execute() {
        // The extra is read as an Object because it may be an int or a String. A typed getter
        // would miss one of the two.
        Object num = intent.getExtras() == null ? null : intent.getExtras().get("channel_num");
        if (num == null) {
            return;
        }
        // Either type becomes trimmed text, for example 5 gives "5" and " 12 " gives "12". A blank
        // string is still sent, as "".
        sendToPlayer("ACTION_CHANGE_CHANNEL", "CHANGE_CHANNEL_NUM", String.valueOf(num).trim(),
                CurrentChannelState.EXTRA_CHANNEL_NUM);
    }
}
