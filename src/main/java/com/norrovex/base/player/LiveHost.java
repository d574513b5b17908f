/*
 * Static entry point between the host app and the player. Playback commands go to the
 * PlayController set through setPlayControl, player events go to the LiveHostCallback set through
 * setLiveHostCallback, and stream-selection requests go to DocumentStore. Starting playback is
 * debounced: setVideoPath stops the previous SCE stream, cancels pending play and stop tasks, and
 * posts a single PlayRunnable 60 ms later on ThreadUtil's handler. stopPlayback notifies the
 * callback at once and posts StopRunnable 3 s later to report onStopped and stop the SCE stream; a
 * new setVideoPath or onPlay within that window cancels it. Counts of invalid streams and play
 * errors decide needFix and are reset by onPlay.
 */
package com.norrovex.base.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quatetec.tvsdk.plugin.PluginManager;

import d.n.a.b0.ThreadUtil;
import d.n.a.j.DocumentStore;
import d.n.a.u.LiveHostCallback;
import d.n.a.u.PlayController;
import com.norrovex.scloud.SPlayerManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器供外部模块调用入口
 */
public class LiveHost {
    public static final String TAG = "LiveHost";
    /**
     * Stays null until setPlayControl; most command methods use it without a null check and throw
     * if it is unset.
     */
    private static  PlayController sPlayController;

    /**
     * Only stopPlayback, StopRunnable and updateShiftPlayTime check it for null; the other
     * forwarders throw if no callback is set.
     */
    private static LiveHostCallback sLiveHostCallback;

    /**
     * URL from the latest setVideoPath; the next setVideoPath stops its SCE stream, and stopRun
     * hands it to StopRunnable.
     */
    private static String currentUrl;

    /**
     * Incremented by onStreamInvalid and playError respectively and reset to 0 by onPlay; compared
     * against needFix's limits.
     */
    private static AtomicInteger invalidCount = new AtomicInteger();
    private static AtomicInteger playErrorCount = new AtomicInteger();

    /**
     * Holds the last value passed to setIsHighStream; resetRateType sets it back to 0.
     */
    private static int rateType;

    public static boolean seekPause = false;

    /**
     * The pending delayed play task, or null when none is queued.
     */
    private static PlayRunnable playRun = null;
    /**
     * A single reused instance, so removeCallbacks(stopRun) cancels whichever stop is pending.
     */
    private static StopRunnable stopRun = new StopRunnable();

    public static void initSce(Context context) {
    }

    /**
     * seek到某一个点播放
     *
     * @param msec
     */
    public static void seekTo(int msec) {
        sPlayController.seekTo(msec);
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        sPlayController.pause();
    }

    /**
     * 开始播放
     */
    public static void start() {
        sPlayController.start();
    }


    /**
     * 清除播放延时任务
     */
    private static void clearPlay() {
        // Nulling after removal makes getPlayRun build a new task with the new URL instead of
        // reusing a stale one.
        if(playRun != null){
            ThreadUtil.getInstance().getHandler().removeCallbacks(playRun);
            playRun = null;
        }
    }

    /**
     * 清除停止任务
     */
    private static void clearStop() {
        ThreadUtil.getInstance().getHandler().removeCallbacks(stopRun);
    }

    /**
     * 停止播放
     */
    public static void stopPlayback() {
        // The queued play is cancelled first so it cannot start after a stop; the callback hears
        // of the stop at once, while the release is deferred.
        clearPlay();
        if (sLiveHostCallback != null) {
            sLiveHostCallback.onStopPlayback();
        }
        stopRun();
    }


    /**
     * 3s后调用释放资源
     */
    private static void stopRun() {
        // Clearing first keeps at most one stop pending; the URL is captured now, when the stop is
        // scheduled.
        clearStop();
        stopRun.setUrl(currentUrl);
        ThreadUtil.getInstance().getHandler().postDelayed(stopRun,3000);
    }

    /**
     * sce内核播放停止
     * @param uri 输入uri
     */
    private static void stopSce(String uri) {
        // Only non-empty URLs that the plugin classifies as SCE are stopped through
        // SPlayerManager; other URLs are left alone.
        if(!TextUtils.isEmpty(uri) && PluginManager.isSceUrl(uri)){
            SPlayerManager.getInstance().stopPlay(uri);
        }
    }

    /**
     * 判断播放状态
     *
     * @return 正在播放返回true
     */
    public static boolean isPlayerPlaying() {
        try {
            // Throwable also covers the NullPointerException thrown when no controller is set,
            // which reports not playing.
            return sPlayController.isPlaying();
        } catch (Throwable th) {
            return false;
        }
    }


    /**
     * 设置播放进度控制器
     *
     * @param controller 进度控制器
     */
    public static void setPlayControl(PlayController controller){
        sPlayController = controller;
    }

    public static void setLiveHostCallback(LiveHostCallback callback) {
        sLiveHostCallback = callback;
    }

    /**
     * 播放
     *
     * @param url     视频url
     * @param headers 视频http自定义header
     */
    public static void setVideoPath(String url, Map<String, String> headers) {
        // Calls within 60 ms of each other collapse: with calls at 0 ms and 30 ms, the first task
        // is removed and only the second plays, at 90 ms.
        seekPause = false;
        stopSce(currentUrl);
        currentUrl = url;
        clearPlay();
        clearStop();
        // Integer.MAX_VALUE tells PlayRunnable there is no start position, so it calls play rather
        // than playAt.
        ThreadUtil.getInstance().getHandler().postDelayed(getPlayRun(url, headers, Integer.MAX_VALUE),60);
    }


    /**
     * 播放(从某一个位置开始)
     *
     * @param url    视频url
     * @param headers 视频http自定义header
     * @param start  开始播放的位置毫秒数
     */
    public static void setVideoPath(String url, Map<String, String> headers, int start) {
        // Same sequence as the two-argument overload; a start of Integer.MAX_VALUE would also be
        // treated as having no start position.
        stopSce(currentUrl);
        currentUrl = url;
        seekPause = false;
        clearPlay();
        clearStop();
        ThreadUtil.getInstance().getHandler().postDelayed(getPlayRun(url, headers, start),60);
    }

    private static PlayRunnable getPlayRun(String url, Map<String, String> headers, int position){
        // Both callers run clearPlay just before this, so in practice a new task is built on every
        // call.
        if(playRun == null){
            playRun = new PlayRunnable(url, headers, position);
        }
        return playRun;
    }


    /**
     * 获取当前播放的时间
     */
    public static int getCurrentPosition() {
        return sPlayController.getCurrentPosition();
    }


    /**
     * 视频切换的时候，画面长宽比例
     *
     * @param aspectRatio
     */
    public static void toggleAspectRatio(int aspectRatio) {
        sPlayController.toggleAspectRatio(aspectRatio);
    }

    /** The picture's size as last chosen; fit while there is no player. */
    public static int getAspectRatio() {
        return sPlayController == null ? PlayController.ASPECT_FIT : sPlayController.getAspectRatio();
    }

    /**
     * 切换硬解
     */
    public static void useHardPlayer() {
        sPlayController.useHardPlayer();
    }

    /**
     * 切换软解
     */
    public static void useSoftPlayer() {
        sPlayController.useSoftPlayer();
    }

    /**
     * 是否解码硬解
     */
    public static void setMediaCodec(int type) {
        sPlayController.setMediaCodec(type);
    }

    /**
     * 切换源播放
     */
    public static void setIsHighStream(int value, boolean needShowDefText, boolean needRestart) {
        // The value is stored before it is forwarded; a null callback throws only after rateType
        // is updated.
        rateType = value;
        sLiveHostCallback.setIsHighStream(value, needShowDefText, needRestart);
    }

    /**
     * 是否有vip即时源
     */
    public static void setHasVipStream(boolean flag, String searchText) {
        sLiveHostCallback.onHasVipStream(flag, searchText);
    }

    public static void setHasVipStream(boolean hasVip, boolean isLogin, String searchText) {
        sLiveHostCallback.onVipStatus(hasVip, isLogin, searchText);
    }

    public static void resetRateType() {
        rateType = 0;
    }

    public static void negativeNextStream(String src, long timeOutMilli) {
        DocumentStore.getInstance().negativeNextStream(src, timeOutMilli);
    }

    public static void pluginShowVipBg(){
        DocumentStore.getInstance().setShowVipBg(true);
    }

    /**
     * 插件强制切换到第多少个源
     * @param actPosition 源位置
     */
    public static void pluginActStream(int actPosition){
        DocumentStore.getInstance().actStream(actPosition);
    }

    public static boolean canStreamActTry(){
        return DocumentStore.getInstance().canStreamActTry();
    }

    /** Asked by the plugin's fail-over before it switches to the stream at src. */
    public static boolean canSwitchStream(String src){
        return DocumentStore.getInstance().canSwitchTo(src);
    }

    public static boolean pluginNextHighDef(int actPosition){
        return DocumentStore.getInstance().nextHighDef(actPosition);
    }

    public static void onPlay() {
        Log.i("LivePlayController", "host onPlay===========>");
        // Cancels a stop scheduled just before playback resumed, so onStopped and the SCE stop do
        // not fire on the live stream.
        clearStop();
        invalidCount.set(0);
        playErrorCount.set(0);
        sLiveHostCallback.onPlay();
    }

    public static void onBufferStart() {
        Log.i("LivePlayController", "host onBufferStart===========>");
        sLiveHostCallback.onBufferStart();
    }

    public static void onBufferEnd() {
        Log.i("LivePlayController", "host onBufferEnd===========>");
        sLiveHostCallback.onBufferEnd();
    }

    public static void onStreamStart() {
        // The callback is handed to ThreadUtil.execute instead of being called inline, unlike
        // onPlayStart, which calls the same onBufferStart directly.
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sLiveHostCallback.onBufferStart();
            }
        });
    }

    public static void onStreamInvalid() {
        Log.i("LivePlayController", "host onStreamInvalid...");
        invalidCount.incrementAndGet();
        sLiveHostCallback.onStreamInvalid();
    }

    public static void playError(String url, int errorCode, String errorMsg) {
        // Only counts the error toward needFix's limit of 30.
        playErrorCount.incrementAndGet();
    }

    public static void onNextProgram(Map<String, String> streams, long programId) {
        sLiveHostCallback.onNextProgram(streams, programId);
    }

    public static void onPlayDefaultStreams(Map<String, String> streams) {
        sLiveHostCallback.onPlayDefaultStreams(streams);
    }

    public static void showPayInfo() {
        sLiveHostCallback.showPayInfo();
    }

    public static void onNegativeChangeStream(int curPos) {
        sLiveHostCallback.onNegativeChangeStream(curPos);
    }

    /**
     * 能否紧急修复
     *
     * @return true 能
     */
    public static boolean needFix() {
        // Becomes true on the 6th invalid-stream report or the 31st play error since the last
        // onPlay.
        return (invalidCount != null && invalidCount.get() > 5)
                || (playErrorCount != null && playErrorCount.get() > 30);
    }

    public static void onStreamLimited() {
        sLiveHostCallback.onStreamLimited();
    }

    public static void onPlayStart() {
        sLiveHostCallback.onBufferStart();
    }

    public static void onPlayTimeShiftFail() {
        sLiveHostCallback.onPlayTimeShiftFail();
    }

    public static void onObtainStreamsFail(){
        sLiveHostCallback.onObtainStreamsFail();
    }

    public static void nextChannel() {
        sLiveHostCallback.nextChannel();
    }

    public static class PlayRunnable implements Runnable{

        public String url;
        public Map<String, String> headers;
        /**
         * The constructor always overwrites this default with its position argument.
         */
        public int position = Integer.MAX_VALUE; //为最大值时，直接调用方法

        public PlayRunnable(String url, Map<String, String> headers, int position) {
            this.url = url;
            this.headers = headers;
            this.position = position;
        }

        @Override
        public void run() {
            try{
                // A task that runs before any controller is set plays nothing, and exceptions from
                // the controller are swallowed.
                if (sPlayController != null) {
                    if(position != Integer.MAX_VALUE){
                        sPlayController.playAt(url, headers, position);
                    }else {
                        sPlayController.play(url, headers);
                    }
                }
            }catch (Exception e){
            }
        }
    }

    public static class StopRunnable implements Runnable{

        public String url;

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Runs 3 s after stopRun posted it, unless setVideoPath or onPlay cancelled it first.
            if(sLiveHostCallback != null){
                sLiveHostCallback.onStopped();
            }
            stopSce(url);
        }
    }



    public static void updateTsPlayTime(long playTs) {
    }

    public static void updateShiftPlayTime(long timeShiftTs) {
        if(sLiveHostCallback != null){
            sLiveHostCallback.updateShiftPlayTime(timeShiftTs);
        }
    }
}
