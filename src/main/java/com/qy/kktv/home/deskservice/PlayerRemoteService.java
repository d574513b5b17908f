/*
 * Runs an Android bound service that plays a video stream with an IjkMediaPlayer on a Surface
 * passed in by a remote client, and reports progress through a registered PlayCallback. A client
 * binds, registers its callback, then calls bindSurface, which stores the surface and, on a new
 * thread, reads the saved link from AppConfig, has PlaySourceManager parse it and posts
 * setVideoPath to the main looper. setVideoPath clears any pending seek and calls openVideo, which
 * releases the old player, builds a new one with createPlayer, wires the internal listeners and
 * prepares it asynchronously. The internal listeners move currentState, forward events to optional
 * local listeners and report success or failure to the callback.
 */
package com.qy.kktv.home.deskservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import com.qy.kktv.PlayCallback;
import com.qy.kktv.PlayerService;
import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.KPlaySource;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.InitCallback;
import unnamed.PlaySourceManager;

public class PlayerRemoteService extends Service implements MediaController.MediaPlayerControl{


    /**
     * Source for the next player; openVideo returns early while it is null.
     */
    protected Uri videoUri;
    /**
     * State code: 0 idle after creation or release, 1 after prepareAsync, 2 once prepared, 3 after
     * start, 4 after pause, 5 on completion, -1 on error; isInPlaybackState counts -1, 0 and 1 as
     * not ready.
     */
    private int currentState = 0;
    /**
     * Set by onIniVideo during onCreate; every AudioManager lookup and setDataSource call depends
     * on it being set first.
     */
    private Context appContext;
    private IMediaPlayer mediaPlayer = null;
    /**
     * Last percentage from the buffering listener, reset to 0 whenever openVideo wires a new
     * player.
     */
    private int bufferPercentage;
    /**
     * Position in milliseconds held by seekTo while the player is not ready, and applied in
     * onPrepared.
     */
    private int seekWhenPrepared;
    /**
     * Applied to both channels of each new player; it starts at 0, so a player opens silent until
     * setVolume is given a higher value.
     */
    private float volume = 0f;
    /**
     * Set by bindSurface; both createPlayer and openVideo give up without it.
     */
    private Surface surface;
    /**
     * Request headers for setDataSource, taken from the parsed source's extra info.
     */
    private Map<String, String> headers;

    /**
     * Marks the player prepared, reports success to the callback (any failure of that remote call
     * is swallowed), forwards to a local listener, applies a pending seek and starts playback.
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = 2;

            if (playCallback != null) {
                try {
                    playCallback.playSucess();
                    toastInfo("playSucess===>");
                } catch (Exception ex) {
                }
            }

            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }

            // State is already 2 here, so seekTo seeks directly and clears the pending value; a
            // pending 0 is skipped as there is nothing to seek to.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);

            }

            start();
        }
    };
    /**
     * Marks completion with state 5; start can later restart from that state because 5 counts as
     * ready.
     */
    private final IMediaPlayer.OnCompletionListener internalCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    currentState = 5;
                    if (completionListener != null)
                        completionListener.onCompletion(mediaPlayer);
                }
            };
    /**
     * Forwards every info event, then reports success once more when the first video frame
     * renders; returning true tells the player the event was handled.
     */
    private final IMediaPlayer.OnInfoListener internalInfoListener =
            new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    if (infoListener != null) {
                        infoListener.onInfo(mp, what, extra);
                    }
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (playCallback != null) {
                            try {
                                playCallback.playSucess();
                            } catch (Exception ex) {
                            }
                        }
                    }
                    return true;
                }
            };
    /**
     * Logs both error codes and sets state -1, which makes every query and control method treat
     * the player as not ready.
     */
    private final IMediaPlayer.OnErrorListener internalErrorListener =
            new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    Log.d("prslog:","Error: " + framework_err + "," + impl_err);
                    currentState = -1;


                    /* If an error handler has been supplied, use it and finish. */
                    if (errorListener != null) {
                        // A local error listener that returns true takes over, and the remote
                        // callback is then not told of the failure.
                        if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                            return true;
                        }
                    }

                    if (playCallback != null) {
                        try {
                            playCallback.playFail();
                        } catch (Exception ex) {

                        }
                    }
                    return true;
                }
            };
    private final IMediaPlayer.OnBufferingUpdateListener internalBufferingListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            };
    /**
     * Only one remote callback is kept: doRegCall replaces any earlier one and doUnRegCall clears
     * it whatever callback is passed.
     */
    private PlayCallback playCallback = null;
    /**
     * Maps the remote calls onto the service's own methods; the player methods they reach are
     * synchronized, so overlapping calls do not touch mediaPlayer at the same time.
     */
    private PlayerService.PlayerStub binder = new PlayerService.PlayerStub() {
        @Override
        public void doRegCall(PlayCallback callback) throws RemoteException {
            playCallback = callback;
            toastInfo("doRegCall====" + callback);
        }

        @Override
        public void doUnRegCall(PlayCallback callback) throws RemoteException {
            playCallback = null;
        }


        @Override
        public void doResume() throws RemoteException {
            toastInfo("doResume");
            // Goes through resume, which rebuilds and re-prepares a player on the stored URI and
            // surface rather than restarting the current one.
            resume();
        }

        @Override
        public void doPause() throws RemoteException {
            pause();
        }

        @Override
        public void doStart() throws RemoteException {
            toastInfo("doStart");
            start();
        }

        @Override
        public void doStop() throws RemoteException {
            // Drops the player and returns to state 0; a later doResume or a new source builds a
            // fresh one.
            stopPlayback();
        }

        @Override
        public void bindSurface(Surface surface) throws RemoteException {
            toastInfo("bindSurface===>");

            // playBegin is reported before the surface is stored, so the client hears of the start
            // before any source lookup runs.
            if (playCallback != null) {
                try {
                    toastInfo("playBegin===>");
                    playCallback.playBegin();
                } catch (Exception ex) {

                }
            }

            PlayerRemoteService.this.surface = surface;

            // The saved link is read and parsed off the calling thread; readLast posts the
            // playback start back to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readLast();
                }
            }).start();
        }

        @Override
        public int getState() throws RemoteException {
            return 0;
        }

        @Override
        public void doRelease() throws RemoteException {
            release();
        }
    };

    /**
     * Returns null when the URI is null or empty or no surface is bound; otherwise returns an
     * unprepared player with its decoder, buffering and network options set.
     */
    private IMediaPlayer createPlayer() {

        if (videoUri == null || TextUtils.isEmpty(videoUri.toString()) || surface == null) {
            Log.v("prslog:", "url empty or surface not validate");
            return null;
        }

        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        // MediaCodec decoding is turned on for HEVC only; AVC stays on the software decoder.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        // start-on-prepared lets the player begin by itself once prepared, alongside the explicit
        // start in onPrepared.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "addrinfo_timeout", 2000000);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);


        String scheme = videoUri.getScheme();
        // Any scheme starting with rtsp, such as rtsps, also switches to TCP transport and turns
        // packet buffering off.
        if (scheme != null && scheme.startsWith("rtsp")) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
        }

        return ijkMediaPlayer;
    }

    /**
     * True only with a player in state 2, 3, 4 or 5, that is prepared, playing, paused or
     * completed.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1);
    }

    /**
     * Needs both a URI and a surface; the old player is released before focus is requested,
     * because release gives up audio focus and would otherwise drop the focus just gained.
     */
    private synchronized void openVideo() {

        if (videoUri == null || surface == null) {
            return;
        }

        release();

        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so focus changes from other apps are not reacted to
        // here.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mediaPlayer = createPlayer();

            // createPlayer returns null when the URI is empty or no surface is bound. The service
            // is then left idle (state 0) after the release above, and gives the focus back.
            if (mediaPlayer == null) {
                am.abandonAudioFocus(null);
                return;
            }

            mediaPlayer.setLogEnabled(false);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercentage = 0;

            // May throw IOException or IllegalArgumentException, which the handlers below turn
            // into state -1 and the error path, so the callback gets playFail unless a local
            // listener consumes it.
            mediaPlayer.setDataSource(appContext, videoUri, headers);

            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(volume, volume);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // State 1 holds until onPrepared moves it to 2, so start and seekTo called meanwhile
            // do nothing or only store the position.
            currentState = 1;
        } catch (IOException ex) {
            currentState = -1;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            currentState = -1;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Reads the saved link; PlaySourceManager prepares first and the source is only parsed inside
     * its callback, whose state value is not read.
     */
    private void readLast() {
        final String lastUrl = AppConfig.getInstance().getString("LAST_URL_LINK_V1");

        PlaySourceManager manager = PlaySourceManager.getInstance();

        manager.readyPrepare(getBaseContext(), new InitCallback() {
            @Override
            public void onInitSDk(int state) {

                // && binds tighter than ||, so this means the link starts with wbs or is empty;
                // for example, a link starting with wbs restarts the engine, while one starting
                // with http leaves it alone.
                if (!TextUtils.isEmpty(lastUrl) && lastUrl.startsWith("wbs") || (TextUtils.isEmpty(lastUrl))) {
                    // The engine is stopped, then given the service context, then its SDK
                    // initialized, in that order.
                    com.zalmemex.engine.TvBusEngine.getInstance().stop("");
                    com.zalmemex.engine.TvBusEngine.getInstance().init(PlayerRemoteService.this.getBaseContext());
                    com.zalmemex.engine.TvBusEngine.getInstance().func_InitSdk();
                }

                KPlaySource kPlaySource;

                if (TextUtils.isEmpty(lastUrl)) {
                    // With no saved link a fixed built-in wbs link is parsed instead.
                    kPlaySource = PlaySourceManager.getInstance().parse("wbs://47ymcnmda1fVjbHfoCVn1wPYWtUXa1CqbmHs5toUpBjFnKWsN2");
                } else {
                    kPlaySource = PlaySourceManager.getInstance().parse(lastUrl);
                }

                // A null parse result leaves the service as it was, with no new source opened.
                if (kPlaySource != null) {
                    final String url = kPlaySource.getUrl();
                    final Map<String, String> headers = kPlaySource.getExtraInfo();

                    Handler handler = new Handler(Looper.getMainLooper());

                    // Posting with no delay to the main looper makes setVideoPath and openVideo
                    // run on the main thread, not on the lookup thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVideoPath(url, headers);
                        }
                    }, 0L);
                }
            }
        });
    }

    /**
     * Clears the pending seek, so a new source always starts from its beginning.
     */
    private void setVideoURI(Uri videoUri, Map<String, String> headers) {
        this.videoUri = videoUri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
    }


    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null)
            return bufferPercentage;
        else
            return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while preparing, idle or in error, and the position in milliseconds truncated
        // to int otherwise.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        } else
            return 0;

    }

    @Override
    public int getDuration() {
        // Returns -1 instead of a duration while the player is not ready.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        } else
            return -1;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Every bind gets the same binder, so all clients share one player and one callback slot.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // The application context is set before anything can reach the AudioManager.
        onIniVideo(this);
        super.onCreate();
    }

    /** The last client has gone: the player and its audio focus are let go. */
    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void onIniVideo(Context context) {
        appContext = context.getApplicationContext();
        currentState = 0;//STATE_IDLE;
    }

    @Override
    public synchronized void pause() {

        // Pauses only a player that is actually playing; a preparing or already paused player is
        // left in its state.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;//STATE_PAUSED;
            }
        }
    }

    /**
     * Reset then release frees the native player; focus is given up only when a player existed.
     */
    public synchronized void release() {

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;//STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Rebuilds the player from the stored source; a position stored by seekTo is still applied
     * once prepared.
     */
    public void resume() {
        openVideo();
    }

    @Override
    public synchronized void seekTo(int msec) {

        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * These local listeners are set on the service object itself and receive events after the
     * internal listeners have updated state.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoURI(Uri.parse(path), headers);
    }

    /**
     * Kept for players built later and applied at once to a current player.
     */
    public void setVolume(float v) {
        volume = v;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public synchronized void start() {

        // Starts only from states 2, 4 or 5, including replay after completion, and moves to state
        // 3.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;//STATE_PLAYING;
        }
    }

    /**
     * Stops before releasing and ends in the same idle, focus-free state as release.
     */
    public synchronized void stopPlayback() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;// STATE_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Reopens the current source; the render value is not read.
     */
    public void togglePlayer(int render) {
        openVideo();
    }

    /**
     * Null until set; each internal listener checks for null before forwarding.
     */
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnPreparedListener preparedListener;

    /**
     * The body is empty, so the messages passed in here have no effect.
     */
    private void toastInfo(String info) {
    }
}
