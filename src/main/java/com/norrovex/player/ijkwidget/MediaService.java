package com.norrovex.player.ijkwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import java.util.List;
import java.util.Map;

import d.n.a.u.PlayBack;
import d.n.a.u.PluginPlayer;

/**
 * A bound service that plays live TV for another app (e.g. a launcher's preview window). The
 * client hands in the Surface to draw on and asks for channels through the binder's transactions
 * (descriptor {@link #DESCRIPTOR}); the TV SDK's plugin finds each channel's streams and drives
 * the player here as its {@link PlayBack}. The subclass says which channel plays and how the
 * player starts.
 */
public abstract class MediaService extends Service implements PlayBack {
    private static final String TAG = "MediaService";

    public static final String DESCRIPTOR = "com.norrovex.player.ijkwidget.MediaService";
    /** Sets the Surface the picture goes to (an int 0 for none, else 1 and the Surface). */
    public static final int TRANSACTION_SET_SURFACE = IBinder.FIRST_CALL_TRANSACTION;
    /** Plays the channel the service starts on. */
    public static final int TRANSACTION_OPEN_CHANNEL = IBinder.FIRST_CALL_TRANSACTION + 1;
    /** Plays a channel by its number (a String). */
    public static final int TRANSACTION_SWITCH_CHANNEL = IBinder.FIRST_CALL_TRANSACTION + 2;
    /** Answers the id of the channel the service plays (a String). */
    public static final int TRANSACTION_CURRENT_CHANNEL = IBinder.FIRST_CALL_TRANSACTION + 3;
    /** Answers the channels the client may show (a String list). */
    public static final int TRANSACTION_CHANNEL_LIST = IBinder.FIRST_CALL_TRANSACTION + 4;
    /** Answers the player's state (an int, one of STATE_*). */
    public static final int TRANSACTION_GET_STATE = IBinder.FIRST_CALL_TRANSACTION + 5;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_ERROR = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Binder binder = new MediaBinder();
    private final PluginPlayer player = new PluginPlayer();
    /**
     * Read each time a stream opens, so a change applies only to the next stream.
     */
    private int mediaCodec;
    /**
     * Written on the main thread and read on binder threads, hence volatile.
     */
    private volatile int state = STATE_IDLE;

    /** The channels the client may show. */
    public abstract List<String> getDisplayChannelList();

    /**
     * Called on a binder thread, not the main thread.
     */
    public abstract String getCurrentPlayChannelId();

    /** How the player starts: 1 decodes in hardware, 0 in software. */
    public abstract int getInitPlayer();

    /** Plays the channel the service starts on. */
    public abstract void openChannel();

    /**
     * Runs on the main thread. channelNumber is null when the client wrote a null string.
     */
    public abstract void switchChannelByNumber(String channelNumber);

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclass's choice; useSoftPlayer and useHardPlayer override it later.
        mediaCodec = getInitPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The client has gone: nothing is left to play to. */
    @Override
    public boolean onUnbind(Intent intent) {
        // super answers false by default, so a client that binds again gets onBind, not onRebind.
        stopPlayback();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void setSurface(Surface s) {
        player.setSurface(s);
    }

    private void release() {
        player.release();
    }

    @Override
    public void setVideoPath(String url, Map<String, String> headers) {
        state = STATE_PREPARING;
        player.open(this, url, headers, mediaCodec, -1);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int msec) {
        // Seeking before the stream is prepared is dropped, not queued.
        if (player.isPrepared()) {
            player.seekTo(msec);
        }
    }

    @Override
    public void stopPlayback() {
        release();
        // The state goes back to idle only after the player is released.
        state = STATE_IDLE;
    }

    /** The preview has no channel list of its own to step through: its channel plays again. */
    @Override
    public void next() {
        openChannel();
    }

    /** 1 decodes in hardware, 0 in software; it takes effect with the next stream. */
    @Override
    public void setMediaCodec(int status) {
        mediaCodec = status;
    }

    @Override
    public void useSoftPlayer() {
        setMediaCodec(0);
    }

    @Override
    public void useHardPlayer() {
        setMediaCodec(1);
    }

    @Override
    public void play() {
        state = STATE_PLAYING;
    }

    @Override
    public void bufferStart() {
        state = STATE_BUFFERING;
    }

    @Override
    public void bufferEnd() {
        state = STATE_PLAYING;
    }

    @Override
    public void playDefaultStreams(Map<String, String> headers) {
        // The plugin's default streams are not used here; the starting channel is opened again.
        openChannel();
    }

    /** Catching up failed: the channel plays live. */
    @Override
    public void playTimeShiftFail() {
        openChannel();
    }

    @Override
    public void obtainStreamsFail() {
        // Every failure path ends in streamInvalid, so each leaves STATE_ERROR with the player
        // released.
        streamInvalid();
    }

    /** No stream of the channel plays. */
    @Override
    public void streamInvalid() {
        release();
        // Stays STATE_ERROR until the next setVideoPath sets STATE_PREPARING.
        state = STATE_ERROR;
    }

    @Override
    public void streamLimited() {
        streamInvalid();
    }

    @Override
    public void negativeChangeStream(int code) {
        // Only logged; the state does not change.
        Log.i(TAG, "the plugin moved to stream " + code);
    }

    /** The client's calls; those that play are run on the main thread, where the plugin calls too. */
    private class MediaBinder extends Binder {
        MediaBinder() {
            // With a null owner, queryLocalInterface answers null, so even an in-process client
            // goes through onTransact.
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this range, such as the interface query, are left to Binder.
            if (code < TRANSACTION_SET_SURFACE || code > TRANSACTION_GET_STATE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException unless the client wrote DESCRIPTOR as the interface token
            // first.
            data.enforceInterface(DESCRIPTOR);
            if (reply != null) {
                // The client reads the exception header before the result, so it comes first.
                reply.writeNoException();
            }
            switch (code) {
                case TRANSACTION_SET_SURFACE:
                    // Wire format: an int flag, then the Surface only when the flag is non-zero.
                    Surface s = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    // Posted, so the call returns before the Surface is set.
                    main.post(() -> setSurface(s));
                    break;
                case TRANSACTION_OPEN_CHANNEL:
                    main.post(MediaService.this::openChannel);
                    break;
                case TRANSACTION_SWITCH_CHANNEL:
                    String number = data.readString();
                    main.post(() -> switchChannelByNumber(number));
                    break;
                case TRANSACTION_CURRENT_CHANNEL:
                    // The queries run on the binder thread, so the subclass's answers must be safe
                    // to read off the main thread.
                    reply.writeString(getCurrentPlayChannelId());
                    break;
                case TRANSACTION_CHANNEL_LIST:
                    reply.writeStringList(getDisplayChannelList());
                    break;
                default:
                    // Only TRANSACTION_GET_STATE can reach this branch, given the range check
                    // above.
                    reply.writeInt(state);
                    break;
            }
            return true;
        }
    }
}
