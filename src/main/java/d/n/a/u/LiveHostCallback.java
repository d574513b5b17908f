/*
 * Declares the events a player is told about: playback stopping, starting and buffering, stream
 * failures and limits, requests to change channel or show payment info, stream and VIP status, and
 * new stream maps to play.
 */
package d.n.a.u;

import java.util.Map;

/**
 * What the TV SDK's plugin reports, through LiveHost, to the player that shows the stream.
 */
public interface LiveHostCallback {
    void onStopPlayback();

    void onStopped();

    void onPlay();

    void onBufferStart();

    void onBufferEnd();

    void onStreamInvalid();

    void onObtainStreamsFail();

    void onStreamLimited();

    void onPlayTimeShiftFail();

    void nextChannel();

    void showPayInfo();

    void setIsHighStream(int value, boolean needShowDefText, boolean needRestart);

    void onHasVipStream(boolean hasVipStream, String searchText);

    void onVipStatus(boolean hasVipStream, boolean isLogin, String searchText);

    void onNegativeChangeStream(int curPos);

    void onNextProgram(Map<String, String> streams, long programId);

    void onPlayDefaultStreams(Map<String, String> streams);

    void updateShiftPlayTime(long timeShiftTs);
}
