/*
 * Callbacks that TvBusEngine registers on its TVCore, with each event carrying one string payload.
 */
package com.zalmemex.engine;

public interface TvListener {

    public void onInited(String content);

    public void onStart(String content);

    public void onPrepared(String hls);

    public void onInfo(String info);

    public void onStop(String tag);

    public void onQuit(String tag);

}
