package tv.danmaku.ijk.media.player;

import android.util.Log;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (bilibili's FFmpeg player, whose native libraries are
 * not served). Playing is handed on to android.media.MediaPlayer; there is no native library to
 * load, so loading only marks the player ready.
 */
public class IjkMediaPlayer {
    private static volatile boolean librariesLoaded;

    public static void loadLibrariesOnce(IjkLibLoader loader) {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded) {
                librariesLoaded = true;
                Log.i("IjkMediaPlayer", "player ready (MediaPlayer underneath)");
            }
        }
    }
}
