package shared.live.app.main.helper;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import com.norrovex.base.data.DataUploader;
import shared.base.core.player.CurrentChannelState;

/**
 * How playing goes for statistics: the mode it plays in and the times the player was too busy.
 */
public class PlaybackTracker {
    private static final PlaybackTracker INSTANCE = new PlaybackTracker();
    private int mode;
    /**
     * Counted over the life of the process and never reset, so each report carries the running
     * total.
     */
    private int busyCount;

    public static PlaybackTracker getInstance() {
        return INSTANCE;
    }

    public void setMode(int value) {
        mode = value;
    }

    /** The stream refused for too many viewers: counted and reported with the channel. */
    public void markBusy() {
        // Counted before the report, so the first report has a count of 1.
        busyCount++;
        Map<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        params.put("count", busyCount);
        // With no current channel, the report goes out without "channelId".
        if (CurrentChannelState.current != null) {
            params.put("channelId", CurrentChannelState.current.getPid());
        }
        DataUploader.uploadUm(AppContext.context, "play_busy", params);
    }
}
