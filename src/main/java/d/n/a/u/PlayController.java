package d.n.a.u;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The video view: plays the stream LiveHost hands it on a surface, and tells the TV SDK's plugin
 * how the player fares (prepared, buffering, failed, ended), which decides what plays next.
 */
public class PlayController extends FrameLayout implements SurfaceHolder.Callback {
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;
    public static final int ASPECT_16_9 = 2;
    public static final int ASPECT_4_3 = 3;

    private final SurfaceView surfaceView;
    private final PluginPlayer player = new PluginPlayer();
    /**
     * Starts with hardware decoding (1).
     */
    private int mediaCodec = 1;
    private int aspectRatio = ASPECT_FIT;

    public PlayController(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Reapplied on every prepared stream, since the fit size needs the video's size, known
        // only once prepared.
        player.setOnPrepared(() -> toggleAspectRatio(aspectRatio));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void play(String url, Map<String, String> headers) {
        // -1 plays from the stream's beginning.
        playAt(url, headers, -1);
    }

    /** Plays url from start milliseconds in (from its beginning when negative). */
    public void playAt(String url, Map<String, String> headers, int start) {
        player.open(getContext(), url, headers, mediaCodec, start);
    }

    /** Stops and lets go of the stream. */
    public void release() {
        player.release();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Sizes the picture: fit (the video's own aspect, whole in the view), fill, or a fixed 16:9 or
     * 4:3 frame centred in the view.
     */
    public void toggleAspectRatio(int aspectRatio) {
        // Kept even while sizes are unknown, so the next prepared stream applies it.
        this.aspectRatio = aspectRatio;
        int w = getWidth();
        int h = getHeight();
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (aspectRatio == ASPECT_16_9 && w > 0 && h > 0) {
            // E.g. a 1920x1200 view: min(1920, 1200 * 16 / 9 = 2133) = 1920 wide, 1080 high.
            lp.width = Math.min(w, h * 16 / 9);
            lp.height = lp.width * 9 / 16;
        } else if (aspectRatio == ASPECT_4_3 && w > 0 && h > 0) {
            // E.g. a 1920x1080 view: min(1920, 1080 * 4 / 3 = 1440) = 1440 wide, 1080 high.
            lp.width = Math.min(w, h * 4 / 3);
            lp.height = lp.width * 3 / 4;
        } else if (aspectRatio == ASPECT_FIT && w > 0 && h > 0 && player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
            int vw = player.getVideoWidth();
            int vh = player.getVideoHeight();
            // Integer maths; e.g. a 720x576 video in a 1920x1080 view: min(1920, 1080 * 720 / 576
            // = 1350) = 1350 wide, 1350 * 576 / 720 = 1080 high.
            lp.width = Math.min(w, h * vw / vh);
            lp.height = lp.width * vh / vw;
        } else {
            // Fill, an unknown value, or any choice while the view is not laid out or the video
            // not prepared: the picture takes the whole view.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(lp);
    }

    /** The picture's size as last chosen (one of the ASPECT_ values). */
    public int getAspectRatio() {
        return aspectRatio;
    }

    public void useHardPlayer() {
        setMediaCodec(1);
    }

    public void useSoftPlayer() {
        setMediaCodec(0);
    }

    /** 1 decodes in hardware, 0 in software; it takes effect with the next stream. */
    public void setMediaCodec(int type) {
        mediaCodec = type;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is handed over when the surface exists and taken back when it goes, so the
        // player draws only onto a live surface; PluginPlayer keeps it for the next stream.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Called before the surface is released.
        player.setDisplay(null);
    }
}
