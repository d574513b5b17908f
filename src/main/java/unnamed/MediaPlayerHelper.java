package unnamed;

import com.zalmemex.engine.TvBusEngine;

/**
 * What still plays for the live screen once it stops: the P2P engine's channel (TVBus) is
 * stopped, so it does not go on loading in the background.
 */
public class MediaPlayerHelper {

    public static void stop() {
        // Static, so it reaches the engine without any LivePresenter.
        TvBusEngine.getInstance().stop("");
    }
}
