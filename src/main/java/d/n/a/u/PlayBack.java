package d.n.a.u;

import java.util.Map;

/**
 * A player the TV SDK's plugin drives through a host class (RemotePlayHost): what to play, the
 * player's controls, and what became of the stream.
 */
public interface PlayBack {
    void setVideoPath(String url, Map<String, String> headers);

    void start();

    void pause();

    void seekTo(int msec);

    void stopPlayback();

    /** The plugin asks for the next channel. */
    void next();

    void setMediaCodec(int status);

    void useSoftPlayer();

    void useHardPlayer();

    /** The stream plays. */
    void play();

    void bufferStart();

    void bufferEnd();

    /** The plugin falls back to the channel's default streams. */
    void playDefaultStreams(Map<String, String> headers);

    void playTimeShiftFail();

    void obtainStreamsFail();

    void streamInvalid();

    void streamLimited();

    /** The plugin changed the stream by itself (code: the stream's position). */
    void negativeChangeStream(int code);
}
