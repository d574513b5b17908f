/*
 * Loads the EPG plugin's dex and serves programme-guide JSON from it, either through callbacks or
 * as a direct return. init must run first. It finds the vaci_epg dex through the shared
 * DexFileManager, extracts it when missing, loads it into a new EpgPluginInvoker held in
 * mPluginInvoker, and reports 0 for success or another code. getEpg checks its arguments, then
 * queues an EpgTask on TaskExecutors. The task reads mPluginInvoker only when it runs and passes
 * the JSON to deliverResult, which turns an empty result into onFail.
 */
package com.quatetec.tvsdk.epg;

import android.content.Context;
import android.text.TextUtils;

import com.quatetec.tvsdk.api.InitCallback;
import com.quatetec.tvsdk.utils.TvSDKLogger;

import tv.sdk.core.dex.DexFileManager;
import tv.sdk.core.epg.EpgPluginInvoker;
import tv.sdk.core.utils.TaskExecutors;

import java.io.File;

public class EpgManager {

    /**
     * Null until init runs; EpgTask and getSynEpg both read it and may run on other threads.
     */
    public EpgPluginInvoker mPluginInvoker;

    public static final EpgManager INSTANCE = new EpgManager();

    public static EpgManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化epg插件
     */
    public void init(final Context context, boolean isDebug, boolean isScrambledEpg, InitCallback callback) {
        // Every init replaces the invoker, even when the dex later fails to load, so anything
        // loaded by an earlier init is dropped.
        mPluginInvoker = new EpgPluginInvoker();
        // 加载dex
        DexFileManager dexFileManager = DexFileManager.getInstance();
        File dexFile = dexFileManager.getDexFile(context,"vaci_epg");
        TvSDKLogger.i("epg dexFile exists: " + dexFile.exists());
        if (!dexFile.exists()){
            boolean extractResult = dexFileManager.extractDexFile(context, dexFile, "vaci_epg");
            TvSDKLogger.i("epg dexFile extractResult: " + extractResult);
        }
        // Existence is checked again instead of trusting extractResult, which is only logged; a
        // file that is still missing goes to the -1 branch.
        if (dexFile.exists()) {
            // dex文件已经被创建出来，直接调用dex中的实现类
            int initResult = mPluginInvoker.loadDex(context, dexFile);
            TvSDKLogger.i("epg dexFile initResult: " + initResult);
            // Scrambling and debug are applied only on code 0; any other code still reaches the
            // callback, with the message "err".
            if (initResult == 0) {
                // 初始化成功，设置其他参数
                mPluginInvoker.setScrambledEpg(isScrambledEpg);
                mPluginInvoker.setDebug(isDebug);
            }
            if (callback != null) {
                // 初始化结果已经有了，回调结果
                callback.onResult(initResult, initResult == 0 ? "ok": "err");
            }
        } else {
            // dex文件拷贝到本地未成功
            TvSDKLogger.i("epg dexFile invalid...");
            if (callback != null) {
                callback.onResult(-1, "epg dexFile invalid...");
            }
        }
    }

    public void getEpg(final String channelId, final String date, final EpgLoaderCallback callback) {
        // Null or empty arguments fail at once on the caller's thread, and no task is queued.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(date)) {
            if (callback != null) {
                callback.onFail(new IllegalArgumentException("channelId/date is null..."));
            }
            return;
        }
        TaskExecutors.Holder.INSTANCE.execute(new EpgTask(channelId, date, callback));
    }

    public class EpgTask implements Runnable {
        public final String channelId;
        public final String date;
        public final EpgLoaderCallback callback;

        public EpgTask(String channelId, String date, EpgLoaderCallback callback) {
            this.channelId = channelId;
            this.date = date;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A task run before init reports onFail through deliverResult rather than throwing on
            // the worker thread.
            if (mPluginInvoker == null) {
                TvSDKLogger.i("EpgManager getEpg mPluginInvoker is null...");
                deliverResult(null, callback);
                return;
            }
            String epgJson = mPluginInvoker.getEpg(channelId, date);
            deliverResult(epgJson, callback);
        }
    }

    /**
     * 同步获取EPG
     */
    public String getSynEpg(final String channelId, final String date) {
        // Returns "" when the invoker throws, and also before init, since the NullPointerException
        // on the null invoker is caught; a null from getEpg is returned as is.
        String epgJson = "";
        try {
            epgJson = mPluginInvoker.getEpg(channelId, date);
        } catch (Throwable t) {
            TvSDKLogger.e("EpgManager", "EpgManager getSynEpg", t);
        }
        return epgJson;
    }

    private static void deliverResult(String epgJson,EpgLoaderCallback callback) {
        if (null == callback) {
            return;
        }
        // Both null and "" count as failure, so onSuccess always gets non-empty JSON.
        if(TextUtils.isEmpty(epgJson)){
            callback.onFail(new IllegalStateException("epg content is null"));
        }else{
            callback.onSuccess(epgJson);
        }
    }

}
