package common.app.core.util;

import android.media.MediaPlayer;

import d.n.a.b0.LogUtil;

/**
 * Plays the sound that comes with an image ad: one at a time.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays the audio at url once it is loaded, in place of any sound still playing. */
    public void play(String url) {
        // Releases any sound still playing, so only one plays at a time.
        stop();
        MediaPlayer p = new MediaPlayer();
        player = p;
        p.setOnPreparedListener(MediaPlayer::start);
        try {
            p.setDataSource(url);
            p.prepareAsync();
        } catch (Exception e) {
            LogUtil.print("AudioPlayer", "cannot play " + url + ": " + e.getMessage());
        }
    }

    public void stop() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }
}
