package tv.common.core.util;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Readies the media player once per process, before anything plays.
 */
public class PlayerInitializer {

    public static void init(Context context) {
        // loadLibrariesOnce loads the native libraries only on its first call, so calling init
        // again does no harm.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }
}
