/*
 * Plays one ad video at a time with ijkplayer on a SurfaceView that it adds to the caller's
 * container, and starts playback once the player is prepared. Each play first tears down the
 * previous player and view through stop. Each callback checks that it still belongs to the current
 * player, so events from a released player are ignored. The prepared and completion listeners are
 * shared fields that carry over from play to play.
 */
package common.app.core.util;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import d.n.a.b0.LogUtil;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video ad through ijkplayer in a container view: one ad video at a time.
 */
public class AdVideoPlayer {
    private static final AdVideoPlayer INSTANCE = new AdVideoPlayer();

    private IjkMediaPlayer player;
    private SurfaceView surfaceView;
    private FrameLayout container;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public static AdVideoPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is read when the event fires, not when play starts, so it applies to the
     * current video and every later one until it is replaced.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Plays the video at url in the container; it starts once prepared. */
    public void play(FrameLayout container, String url) {
        stop();
        this.container = container;
        IjkMediaPlayer p = new IjkMediaPlayer();
        player = p;
        p.setOnPreparedListener(mp -> {
            // A player released by stop or by a newer play may still deliver this event; the
            // identity check drops it.
            if (mp != player) {
                return;
            }
            p.start();
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
        p.setOnCompletionListener(mp -> {
            if (mp == player && completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        surfaceView = new SurfaceView(container.getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player == p) {
                    // The surface may appear after play has moved on to another video, so only the
                    // current player is given the display.
                    p.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        container.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        try {
            p.setDataSource(container.getContext(), Uri.parse(url), null);
            p.prepareAsync();
        } catch (Exception e) {
            // When the address fails, the view stays in the container with nothing playing until
            // stop or the next play removes it.
            LogUtil.print("AdVideoPlayer", "cannot play " + url + ": " + e.getMessage());
        }
    }

    /** Stops the ad video and takes its view away. */
    public void stop() {
        if (player != null) {
            IjkMediaPlayer old = player;
            // Clearing the field before release makes any callback that arrives during or after
            // release fail its identity check.
            player = null;
            old.release();
        }
        if (container != null && surfaceView != null) {
            container.removeView(surfaceView);
        }
        surfaceView = null;
        container = null;
    }
}
