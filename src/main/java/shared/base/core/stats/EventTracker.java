package shared.base.core.stats;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import com.norrovex.base.data.DataUploader;
import shared.base.core.player.CurrentChannelState;
import tv.common.core.util.StatsManager;

/**
 * Channel-switch statistics: how the viewer changed channel (keys, digits, voice, gestures).
 */
public class EventTracker {

    /** Records a switch to the channel now playing, made through source. */
    public static void reportSwitch(String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        // With no channel yet, the event is sent without a channelId. The id is read at call time,
        // so report after the switch.
        if (CurrentChannelState.current != null) {
            params.put("channelId", CurrentChannelState.current.getPid());
        }
        DataUploader.uploadUm(AppContext.context, "switch_channel", params);
    }

    /** Sends the events that still wait (the screen is going). */
    public static void flush() {
        StatsManager.getInstance().flush();
    }
}
