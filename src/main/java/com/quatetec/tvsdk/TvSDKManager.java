/*
 * Loads five named plugins in parallel and gives the listener the results that are not null.
 * update is the entry point, and it checks the calling thread. Off the main thread it runs
 * loadPluginsSync at once; on the main thread it hands loadPlugins, which only forwards to
 * loadPluginsSync, to TaskExecutors' single-thread execution. loadPluginsSync first configures
 * ContextProvider, the shared DexFileManager instance and DebugConfig, then builds one
 * PluginLoadTask per plugin name and waits for all of them.
 */
package com.quatetec.tvsdk;

import android.content.Context;
import android.os.Looper;

import com.quatetec.tvsdk.api.SDKUpdateListener;
import com.quatetec.tvsdk.utils.ContextProvider;

import tv.sdk.core.PluginLoadTask;
import tv.sdk.core.dex.DexFileManager;
import tv.sdk.core.utils.DebugConfig;
import tv.sdk.core.utils.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TvSDKManager {

    /**
     * Takes a raw Map and passes it to loadPluginsSync without a type check.
     */
    public static void loadPlugins(Context context, String appKey, Map metadata, boolean isDebug, SDKUpdateListener listener){
        loadPluginsSync(context, appKey, metadata, isDebug, listener);
    }

    public static void loadPluginsSync(Context context, String appKey, Map<String, String> metadata, boolean isDebug, SDKUpdateListener listener) {
        ContextProvider.init(context);
        DexFileManager dexFileManager = DexFileManager.getInstance();
        dexFileManager.setDebug(isDebug);
        dexFileManager.setAppInfo(appKey, metadata);
        DebugConfig.setDebug(isDebug);

        List<PluginLoadTask> taskList = new ArrayList<>();
        taskList.add(new PluginLoadTask(dexFileManager, context, "vaci_plugin"));
        taskList.add(new PluginLoadTask(dexFileManager, context, "vaci_epg"));
        taskList.add(new PluginLoadTask(dexFileManager, context, "vaci_pp"));
        taskList.add(new PluginLoadTask(dexFileManager, context, "vaci_tvcore"));
        taskList.add(new PluginLoadTask(dexFileManager, context, "vaci_silent"));

        List results = null;
        try {
            // invokeAll blocks until every task has finished or thrown; if invokeAll itself
            // throws, results stays null and the listener still gets an empty list.
            results = Executors.newCachedThreadPool().invokeAll(taskList);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        List loaded = new ArrayList<>();
        if (results != null && !results.isEmpty()){
            for (Future future : (List<Future>) results ){
                try {
                    // A task that threw makes get throw, which is caught below, so that plugin is
                    // skipped and the others still count. Example: if two of five tasks throw and
                    // one returns null, the listener receives two results.
                    if (future.isDone() && future.get() != null) {
                        loaded.add(future.get());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        if (listener != null) {
            listener.onResult(loaded);
        }
    }

    /**
     * 加载插件，在主线程调用时切换到后台线程执行
     */
    public static void update(final Context context, final String appKey, final Map<String, String> params, final boolean isDebug, final SDKUpdateListener listener) {
        // A thread other than the main thread can block here while the plugins load; a main-thread
        // caller returns at once and the listener is called later from the executor thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadPluginsSync(context, appKey, params, isDebug, listener);
        } else {
            TaskExecutors.Holder.INSTANCE.executeSingleThread(new Runnable() {
                @Override
                public void run() {
                    loadPlugins(context, appKey, params, isDebug, listener);
                }
            });
        }
    }

}
