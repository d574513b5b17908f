package d.n.a.u;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One stream at a time in ijkplayer, telling the TV SDK's plugin how it fares (prepared, failed,
 * info, ended), which decides what plays next. The picture goes to a Surface or a SurfaceHolder,
 * whichever its owner hands over.
 */
public class PluginPlayer {
    private IjkMediaPlayer player;
    private boolean prepared;
    /**
     * -1 when no seek is waiting; only positive values are used at prepare.
     */
    private int pendingSeek = -1;
    private Surface surface;
    private SurfaceHolder display;
    private Runnable onPrepared;

    /** Opens url and starts it once prepared, start milliseconds in when start is positive. */
    public void open(Context context, String url, Map<String, String> headers, int mediaCodec, int start) {
        // One stream at a time: the old player goes first, and its late callbacks fail the mp !=
        // player checks.
        release();
        // start replaces any seek asked for before this open.
        pendingSeek = start;
        IjkMediaPlayer p = new IjkMediaPlayer();
        player = p;
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodec);
        p.setOnPreparedListener(mp -> {
            // A callback from a released or replaced player is dropped.
            if (mp != player) {
                return;
            }
            prepared = true;
            // The seek comes before start, so playback begins at that position.
            if (pendingSeek > 0) {
                p.seekTo(pendingSeek);
            }
            p.start();
            if (onPrepared != null) {
                onPrepared.run();
            }
            PluginManager.onPrepared();
        });
        // Errors and info of a player other than the current one answer false and never reach the
        // plugin.
        p.setOnErrorListener((mp, what, extra) -> mp == player && PluginManager.onError(what, extra));
        p.setOnInfoListener((mp, what, extra) -> mp == player && PluginManager.onInfo(what, extra));
        p.setOnCompletionListener(mp -> {
            if (mp == player) {
                PluginManager.onCompletion();
            }
        });
        try {
            p.setDataSource(context, Uri.parse(url), headers);
            // A surface or holder handed over before open is attached here; both are set when both
            // are held.
            if (surface != null) {
                p.setSurface(surface);
            }
            if (display != null) {
                p.setDisplay(display);
            }
            p.prepareAsync();
        } catch (Exception e) {
            Log.w("PluginPlayer", "cannot open " + url + ": " + e.getMessage());
            // An open that fails is reported to the plugin as an error, as a playback failure
            // would be; the player stays current but never prepares.
            PluginManager.onError(1, -1);
        }
    }

    /** Stops and lets go of the stream. */
    public void release() {
        if (player != null) {
            IjkMediaPlayer old = player;
            // Cleared before release, so callbacks arriving during release already fail the mp !=
            // player checks.
            player = null;
            prepared = false;
            old.release();
        }
    }

    public void setSurface(Surface s) {
        surface = s;
        if (player != null) {
            player.setSurface(s);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /** Told each time a stream is prepared (its picture size is known then). */
    public void setOnPrepared(Runnable listener) {
        onPrepared = listener;
    }

    /** The picture's width and height, 0 until prepared. */
    public int getVideoWidth() {
        return isPrepared() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isPrepared() ? player.getVideoHeight() : 0;
    }

    public boolean isPrepared() {
        return player != null && prepared;
    }

    public void start() {
        if (isPrepared()) {
            player.start();
        }
    }

    public void pause() {
        if (isPrepared()) {
            player.pause();
        }
    }

    /** Seeks a prepared stream; one still preparing starts there instead. */
    public void seekTo(int msec) {
        if (isPrepared()) {
            player.seekTo(msec);
        } else {
            // Kept for the prepare of the current stream; a later open replaces it with its start.
            pendingSeek = msec;
        }
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    public int getCurrentPosition() {
        // Milliseconds fit an int up to about 24.8 days of playback.
        return isPrepared() ? (int) player.getCurrentPosition() : 0;
    }
}
