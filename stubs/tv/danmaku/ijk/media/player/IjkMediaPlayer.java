package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (bilibili's FFmpeg player, whose native libraries are
 * not served). Playing is handed on to android.media.MediaPlayer; there is no native library to
 * load, so loading only marks the player ready, and the decoder option is kept but not used.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_ERROR = 6;
    /** The picture format code of RV32 for the "overlay-format" option. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static volatile boolean librariesLoaded;

    private final MediaPlayer player = new MediaPlayer();
    private long mediaCodec;

    /**
     * The loader is never called, unlike ijkplayer, which loads its native libraries through it;
     * this only sets the flag once.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded) {
                librariesLoaded = true;
                Log.i("IjkMediaPlayer", "player ready (MediaPlayer underneath)");
            }
        }
    }

    /** The native log level; there is no native library, so nothing logs. */
    public static void native_setLogLevel(int level) {
    }

    /** Keeps the "mediacodec" player option (1 hardware decoding, 0 software). */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "mediacodec".equals(name)) {
            mediaCodec = value;
        }
    }

    /** Text options (formats, transports) are for FFmpeg, which MediaPlayer does not use. */
    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long msec) {
        // The int cast truncates positions past Integer.MAX_VALUE ms, unlike ijkplayer, which
        // seeks with the full long.
        player.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void release() {
        player.release();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
