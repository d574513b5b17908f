package tvlive.app.core.module.channel;

import android.util.Log;

import tvlive.app.core.module.channel.command.ChannelCommand;

/**
 * Runs the channel commands that arrive from other apps and from voice, one at a time.
 */
public class ChannelController {

    /**
     * Synchronized so two commands never overlap. A failing command is only logged, and the next
     * one still runs.
     */
    public synchronized void execute(ChannelCommand command) {
        try {
            command.execute();
        } catch (RuntimeException e) {
            Log.e("ChannelController", command.getClass().getSimpleName() + " failed", e);
        }
    }
}
