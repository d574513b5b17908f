/*
 * Static relay that lets code holding only this class's name drive one PlayBack: each method
 * forwards to the PlayBack in sPlayBack under the same or a close name. setPlayBack must run
 * before any other call, because no method checks for null and any of them would throw
 * NullPointerException. RemotePlayService registers itself here in onCreate and hands this class's
 * name to PluginManager.init.
 */
package com.norrovex.base.remote;

import androidx.annotation.Keep;

import d.n.a.u.PlayBack;

import java.util.Map;

@Keep
public class RemotePlayHost {

    /**
     * Single shared target; a later setPlayBack call replaces it.
     */
    private static PlayBack sPlayBack;

    public static void pause() {
        sPlayBack.pause();
    }

    public static void start() {
        sPlayBack.start();
    }

    public static void stopPlayback() {
        sPlayBack.stopPlayback();
    }

    public static void nextChannel() {
        sPlayBack.next();
    }

    public static void seekTo(int mesc) {
        sPlayBack.seekTo(mesc);
    }

    public static void setVideoPath(String url, Map<String, String> headers) {
        sPlayBack.setVideoPath(url, headers);
    }

    public static void setMediaCodec(int status) {
        sPlayBack.setMediaCodec(status);
    }

    public static void useSoftPlayer() {
        sPlayBack.useSoftPlayer();
    }

    public static void useHardPlayer() {
        sPlayBack.useHardPlayer();
    }

    public static void onBufferStart(){
        sPlayBack.bufferStart();
    }

    public static void setPlayBack(PlayBack remotePlayBack) {
        sPlayBack = remotePlayBack;
    }

    public static void onPlayDefaultStreams(Map<String, String> headers){
        sPlayBack.playDefaultStreams(headers);
    }

    public static void onPlayTimeShiftFail() {
        sPlayBack.playTimeShiftFail();
    }

    public static void onObtainStreamsFail() {
        sPlayBack.obtainStreamsFail();
    }

    public static void onStreamInvalid() {
        sPlayBack.streamInvalid();
    }

    public static void onStreamLimited() {
        sPlayBack.streamLimited();
    }

    public static void onNegativeChangeStream(int code) {
        sPlayBack.negativeChangeStream(code);
    }

    public static void onBufferEnd() {
        sPlayBack.bufferEnd();
    }

    public static void onPlay(){
        sPlayBack.play();
    }
}
