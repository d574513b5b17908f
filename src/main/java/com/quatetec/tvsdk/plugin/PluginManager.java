/*
 * Static facade over one dynamically loaded PluginCore. The init methods find the "vaci_plugin"
 * dex through DexFileManager, extract it when the file is missing, create a PluginCore, load the
 * dex into it and store it in the shared plugin field. Almost every other method forwards to that
 * instance and returns a fixed fallback (empty string, null, -1, 0, false, true or DECODER_SYSTEM)
 * while the field is null. So calls made before initialization are dropped or get the fallback.
 * Only getHdDevice computes its own value without a plugin.
 */
package com.quatetec.tvsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quatetec.tvsdk.api.ChannelDataLoadCallback;
import com.quatetec.tvsdk.api.InitCallback;
import com.quatetec.tvsdk.utils.TvSDKLogger;

import sdk.plugin.host.core.PluginCore;
import tv.sdk.core.dex.DexFileManager;
import sdk.plugin.host.prefs.PreferenceStore;
import sdk.plugin.host.util.HexUtils;
import tv.sdk.core.utils.TaskExecutors;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * 在调用插件前使用此类，以保证实例不为空
 */
public class PluginManager {

    /**
     * The single instance that every wrapper reads. Each init path replaces it with a new
     * PluginCore, and nothing in this class sets it back to null.
     */
    public static PluginCore plugin = null;

    public static PluginCore getPlugin() {
        return plugin;
    }

    public static void addParams(String key, String value) {
        if (plugin != null) {
            plugin.addParams(key, value);
        }
    }

    public static void attachLaunchPage(Activity act) {
        if (plugin != null) {
            plugin.attachLaunchPage(act);
        }
    }

    /**
     * Off the main looper, the load runs synchronously on the calling thread, so the callback
     * fires before this returns. On the main looper, the call is wrapped in a Runnable and given
     * to TaskExecutors' postToMain instead of running inline. Both branches end in
     * realInitWithOptions, so debug, proxy-block and key are all applied.
     */
    public static void init(final Context context, final boolean isDebug, final boolean isProxyBlock, final String key, final InitCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            realInitWithOptions(context, isDebug, isProxyBlock, key, callback);
        } else {
            TaskExecutors.Holder.INSTANCE.postToMain(new Runnable() {
                @Override
                public void run() {
                    initWithOptions(context, isDebug, isProxyBlock, key, callback);
                }
            });
        }
    }

    /**
     * Runs realInit directly on whatever thread calls it, with no looper check. It uses the
     * keyless loadDex, and debug and proxy-block are fixed to false on success.
     */
    public static void initSimple(final Context context, final String key, final InitCallback callback) {
        realInit(context, key, callback);
    }

    public static void initWithOptions(final Context context, final boolean isDebug, final boolean isProxyBlock, final String key, final InitCallback callback) {
        realInitWithOptions(context, isDebug, isProxyBlock, key, callback);
    }

    public static void initHeaderParams(Map<String, String> map) {
        if (plugin != null) {
            plugin.initHeaderParams(map);
        }
    }

    /**
     * Synchronized methods here lock on PluginManager.class. They serialize only with one another,
     * not with the unsynchronized wrappers or with the init paths.
     */
    public static synchronized int changeStreamByIndex(int index) {
        if (plugin != null) {
            return plugin.changeStreamByIndex(index);
        }
        return -1;
    }

    public static void checkXXX() {
        if (plugin != null) {
            plugin.checkXXX();
        }
    }

    public static void clearPlayData() {
        if (plugin != null) {
            plugin.clearPlayData();
        }
    }

    public static String crawl(Context context, String address) {
        if (plugin != null) {
            return plugin.crawl(context, address);
        }
        return "";
    }

    /**
     * Keyless load. The key argument is accepted, but this body never passes it on.
     */
    public static void realInit(Context context, String key, InitCallback callback) {
        try {
            DexFileManager dexFileManager = DexFileManager.getInstance();
            File pluginFile = dexFileManager.getPluginFile(context, "vaci_plugin");
            TvSDKLogger.i("dexFile exists: " + pluginFile.exists());
            if (!pluginFile.exists()) {
                // The extraction result is only logged. Whether loading goes ahead depends on the
                // existence check that follows, not on this return value.
                TvSDKLogger.i("dexFile extractResult: " + dexFileManager.extractPlugin(context, pluginFile, "vaci_plugin"));
            }
            int loadResult;
            if (pluginFile.exists()) {
                // The field is assigned before loadDex runs. If loadDex returns nonzero, the field
                // still holds this new instance, and the wrappers below will forward calls to it.
                plugin = new PluginCore();
                loadResult = plugin.loadDex(context, pluginFile);
                // Only result 0 counts as success. In that case both flags are reset to false,
                // overriding any earlier setDebug or setProxyBlock call on a previous instance.
                if (loadResult == 0) {
                    plugin.setProxyBlock(false);
                    plugin.setDebug(false);
                }
                // The callback receives the raw loadResult, but the message text is the same on
                // success and failure, so callers must branch on the code, not the message.
                if (callback != null)
                    callback.onResult(loadResult, "dex not found...");
            } else {
                TvSDKLogger.i("dex not found...");
                if (callback != null)
                    callback.onResult(-1, "dex not found...");
            }
        } catch (Throwable e) {
            // Catching Throwable also catches Errors raised while reading or loading the dex. The
            // callback then receives -1 with the full stack trace as its message.
            String trace = Log.getStackTraceString(e);
            TvSDKLogger.i("realInit exp:" + trace);
            if (callback != null)
                callback.onResult(-1, trace);
        }
    }

    /**
     * Same steps as realInit, with two differences: the caller's key goes to loadDexWithKey, and
     * the caller's isDebug and isProxyBlock flags are applied after a successful load.
     */
    public static void realInitWithOptions(Context context, final boolean isDebug, final boolean isProxyBlock, String key, InitCallback callback) {
        try {
            DexFileManager dexFileManager = DexFileManager.getInstance();
            File pluginFile = dexFileManager.getPluginFile(context, "vaci_plugin");
            TvSDKLogger.i("dexFile exists: " + pluginFile.exists());
            if (!pluginFile.exists()) {
                TvSDKLogger.i("dexFile extractResult: " + dexFileManager.extractPlugin(context, pluginFile, "vaci_plugin"));
            }
            int loadResult;
            if (pluginFile.exists()) {
                plugin = new PluginCore();
                // The result code follows the same contract as loadDex: 0 means loaded, and
                // anything else skips the flag setup but still reaches the callback.
                loadResult = plugin.loadDexWithKey(context, key, pluginFile);
                if (loadResult == 0) {
                    plugin.setProxyBlock(isProxyBlock);
                    plugin.setDebug(isDebug);
                }
                if (callback != null)
                    callback.onResult(loadResult, "dex not found...");
            } else {
                TvSDKLogger.i("dex not found...");
                if (callback != null)
                    callback.onResult(-1, "dex not found...");
            }
        } catch (Throwable e) {
            String trace = Log.getStackTraceString(e);
            TvSDKLogger.i("realInit exp:" + trace);
            if (callback != null)
                callback.onResult(-1, trace);
        }
    }

    public static String getCUUIDData(Context context) {
        if (plugin != null) {
            return plugin.getCUUIDData(context);
        }
        return "";
    }

    public static String getCity() {
        if (plugin != null) {
            return plugin.getCity();
        }
        return "";
    }

    public static String getCityID() {
        if (plugin != null) {
            return plugin.getCityID();
        }
        return "";
    }

    public static String getCountry() {
        if (plugin != null) {
            return plugin.getCountry();
        }
        return "";
    }

    public static String getCountryID() {
        if (plugin != null) {
            return plugin.getCountryID();
        }
        return "";
    }

    public static DecoderMode getCurrentDecoderType() {
        if (plugin != null) {
            return plugin.getCurrentDecoderType();
        }
        // DECODER_SYSTEM is the decoder reported when no plugin exists, both here and in
        // getDefaultDecoderType.
        return DecoderMode.DECODER_SYSTEM;
    }

    public static int getCurrentStreamIndex() {
        if (plugin != null) {
            return plugin.getCurrentStreamIndex();
        }
        return 0;
    }

    public static Map<String, List<String>> getCurrentStreams() {
        if (plugin != null) {
            return plugin.getCurrentStreams();
        }
        return null;
    }

    public static DecoderMode getDefaultDecoderType() {
        if (plugin != null) {
            return plugin.getDefaultDecoderType();
        }
        return DecoderMode.DECODER_SYSTEM;
    }

    public static int getDevicePerformanceState() {
        if (plugin != null) {
            return plugin.getDevicePerformanceState();
        }
        return -1;
    }

    /**
     * With a plugin, the ID comes from it. Otherwise an ANDROID_ID is cached in the private
     * "cuuid" preferences and returned as an MD5 hex string, so repeated calls on one device give
     * the same value.
     */
    public static String getHdDevice(final Context context) {
        if (plugin != null) {
            return plugin.getHdDevice(context);
        }
        String result = "";
        String aid;
        try {
            PreferenceStore preferenceStore = new PreferenceStore(context, "cuuid", Context.MODE_PRIVATE);
            // The stored copy is checked first, so the system setting is read only while nothing
            // has been cached yet.
            aid = preferenceStore.getString("key_android_id", "");
            if (TextUtils.isEmpty(aid)) {
                aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Only a non-empty ID is saved, so a failed lookup is retried on the next call
                // instead of caching an empty value.
                if (!TextUtils.isEmpty(aid)) {
                    preferenceStore.putString("key_android_id", aid);
                }
            }
            // With no ID available, aid is returned unhashed. That is empty, or null when the
            // setting lookup gave null.
            if (TextUtils.isEmpty(aid)) {
                return aid;
            }
        } catch (Exception e) {
            // Any exception from the preference store or the settings read ends the method with
            // the empty string, before any hashing.
            return result;
        }
        try {
            // The 16-byte MD5 digest of the ID's bytes is turned into text by HexUtils.toHex. If
            // hashing throws, result keeps its initial empty string.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(aid.getBytes());
            result = HexUtils.toHex(md5.digest());
        } catch (Throwable e) {
            // hashing failed: fall back to the empty string
        }
        return result;
    }

    public static String getIP() {
        if (plugin != null) {
            return plugin.getIP();
        }
        return "";
    }

    public static String getISP() {
        if (plugin != null) {
            return plugin.getISP();
        }
        return "";
    }

    public static String getISPCode() {
        if (plugin != null) {
            return plugin.getISPCode();
        }
        return "";
    }

    public static int getIsXDeviceState() {
        if (plugin != null) {
            return plugin.getIsXDeviceState();
        }
        return 0;
    }

    public static boolean getNeedRefreshRender() {
        if (plugin != null) {
            return plugin.getNeedRefreshRender();
        }
        return false;
    }

    /**
     * Unlike getPluginVersion, this does not catch exceptions, so a failure in getVersionCode
     * reaches the caller.
     */
    public static int getPluginVerCode(Context context) {
        return DexFileManager.getInstance().getVersionCode(context, "vaci_plugin");
    }

    /**
     * Generic lookup by plugin name. Any Exception becomes -1, which is also the fallback code
     * used elsewhere here.
     */
    public static int getPluginVersion(Context context, String pluginName) {
        try {
            return DexFileManager.getInstance().getVersionCode(context, pluginName);
        } catch (Exception e) {
        }
        return -1;
    }

    public static String getProgramDateData(String channelId) {
        if (plugin != null) {
            return plugin.getProgramDateData(channelId);
        }
        return "";
    }

    public static String getRegion() {
        if (plugin != null) {
            return plugin.getRegion();
        }
        return "";
    }

    public static String getRegionID() {
        if (plugin != null) {
            return plugin.getRegionID();
        }
        return "";
    }

    public static String getRegions() {
        if (plugin != null) {
            return plugin.getRegions();
        }
        return "";
    }

    public static String getRemote() {
        if (plugin != null) {
            return plugin.getRemote();
        }
        return "";
    }

    public static String getStartChannelId(Context context) {
        if (plugin != null) {
            return plugin.getStartChannelId(context);
        }
        return "";
    }

    public static byte[] getStreams(Context context, String id) {
        if (plugin != null) {
            return plugin.getStreams(context, id);
        }
        return null;
    }

    /**
     * Reads the version code of the separate "vaci_tvcore" plugin through the same DexFileManager
     * call used for "vaci_plugin".
     */
    public static int getTVCoreVerCode(Context context) {
        return DexFileManager.getInstance().getVersionCode(context, "vaci_tvcore");
    }

    public static Map<String, String> initLoadAiVoiceList() {
        if (plugin != null) {
            return plugin.initLoadAiVoiceList();
        }
        return null;
    }

    /**
     * If no plugin is loaded yet, this starts a keyless load first and applies the two flags from
     * its callback. If one already exists, the flags are applied at once.
     */
    public static void initProgressPromote(final Context context, final String key, final boolean isShowProgress, final boolean isShowPromote) {
        if (plugin == null) {
            // The callback ignores result and msg. It applies the flags whenever getPlugin() is
            // non-null, and because realInit assigns the field before loading, that also holds
            // after a nonzero load result.
            InitCallback callback = new InitCallback() {
                @Override
                public void onResult(int result, String msg) {
                    if (getPlugin() != null) {
                        getPlugin().initProgressPromote(isShowProgress, isShowPromote);
                    }
                }
            };

            // Off the main looper it loads synchronously through realInit. On the main looper it
            // goes through postToMain and initSimple, which also ends in realInit, so the key is
            // never used here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                realInit(context, key, callback);
            } else {
                TaskExecutors.Holder.INSTANCE.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        initSimple(context, key, callback);
                    }
                });
            }
        } else {
            plugin.initProgressPromote(isShowProgress, isShowPromote);
        }
    }

    /**
     * Unlike initProgressPromote, this does not start initialization. With no plugin, the call is
     * simply dropped.
     */
    public static void initPromote(Context context, boolean isShowProgress, boolean isShowPromote) {
        if (plugin == null) {
            return;
        }
        plugin.initPromote(context, isShowProgress, isShowPromote);
    }

    public static void initRuiJuYun() {
        if (plugin != null) {
            plugin.initRuiJuYun();
        }
    }

    public static void initStopChannel(String channelId, long duration) {
        if (plugin == null) {
            return;
        }
        plugin.initStopChannel(channelId, duration);
    }

    public static void initSupportTryWatch(boolean support) {
        if (plugin == null) {
            return;
        }
        plugin.initSupportTryWatch(support);
    }

    public static Map<String, String> interceptorHeader(Map<String, String> origin) {
        if (plugin != null) {
            return plugin.interceptorHeader(origin);
        }
        return null;
    }

    public static String interceptorUrl(String url) {
        if (plugin != null) {
            return plugin.interceptorUrl(url);
        }
        return "";
    }

    public static boolean isSceUrl(String address) {
        if (plugin != null) {
            return plugin.isSceUrl(address);
        }
        return false;
    }

    public static boolean isSupportTs(String address) {
        if (plugin != null) {
            return plugin.isSupportTs(address);
        }
        return false;
    }

    /**
     * The null check runs inside the posted Runnable, not at call time, so a plugin stored after
     * this call but before the Runnable runs is still used. If the field is still null then, the
     * callback is never invoked.
     */
    public static void loadAllChannels(final ChannelDataLoadCallback callback) {
        TaskExecutors.Holder.INSTANCE.postToMain(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().loadAllChannels(callback);
                }
            }
        });
    }

    public static synchronized void needReportData(boolean need) {
        if (plugin != null) {
            plugin.needReportData(need);
        }
    }

    public static void onBufferingUpdate(int percent) {
        if (plugin != null) {
            plugin.onBufferingUpdate(percent);
        }
    }

    public static void onCompletion() {
        if (plugin != null) {
            plugin.onCompletion();
        }
    }

    /**
     * With no plugin, this reports the error as handled by returning true. onInfo below uses the
     * same default.
     */
    public static boolean onError(int what, int extra) {
        if (plugin != null) {
            return plugin.onError(what, extra);
        }
        return true;
    }

    public static void onFragmentHidden(Fragment fragment, boolean hidden) {
        if (plugin == null) {
            return;
        }
        plugin.onFragmentHidden(fragment, hidden);
    }

    public static boolean onInfo(int what, int extra) {
        if (plugin != null) {
            return plugin.onInfo(what, extra);
        }
        return true;
    }

    public static void onPrepared() {
        if (plugin != null) {
            plugin.onPrepared();
        }
    }

    /**
     * Returns -1 when no plugin exists. Unlike playTsChannel, it does not take the class lock.
     */
    public static int playChannel(String channelId) {
        if (plugin != null) {
            return plugin.playChannel(channelId);
        }
        return -1;
    }

    public static synchronized int playTsChannel(String channelId, long shiftTime) {
        if (plugin != null) {
            return plugin.playTsChannel(channelId, shiftTime);
        }
        return -1;
    }

    public static synchronized void resume() {
        if (plugin != null) {
            plugin.resume();
        }
    }

    @Deprecated
    public static void saveChannelDecoder(DecoderMode mode) {
        if (plugin != null) {
            plugin.saveChannelDecoder(mode);
        }
    }

    @Deprecated
    public static void saveDefaultDecoder(DecoderMode mode) {
        if (plugin != null) {
            plugin.saveDefaultDecoder(mode);
        }
    }

    /**
     * Changes the flag on the current instance only. The next init call creates a new PluginCore
     * and sets the flag again, from the caller's value or to false on the keyless path.
     */
    public static void setDebug(boolean debug) {
        if (plugin != null) {
            plugin.setDebug(debug);
        }
    }

    public static void setProxyBlock(boolean isBlock) {
        if (plugin != null) {
            plugin.setProxyBlock(isBlock);
        }
    }

    public static synchronized void setTrackParams(Map<String, String> params) {
        if (plugin != null) {
            plugin.setTrackParams(params);
        }
    }

    /**
     * Only forwards to the plugin. The field keeps the instance, so later calls still reach it.
     */
    public static void shutDown() {
        if (plugin != null) {
            plugin.shutDown();
        }
    }

    public static synchronized void stopChannel() {
        if (plugin != null) {
            plugin.stopChannel();
        }
    }

    public static void stopCrawl(String address) {
        if (plugin != null) {
            plugin.stopCrawl(address);
        }
    }

    public static synchronized void stopPlay() {
        if (plugin != null) {
            plugin.stopPlay();
        }
    }

    /**
     * Passes the mode, stream position and restart flag to the plugin unchanged. With no plugin,
     * nothing happens and nothing is reported.
     */
    public static void toggleDecoder(DecoderMode mode, int streamPosition, boolean restart) {
        if (plugin != null) {
            plugin.toggleDecoder(mode, streamPosition, restart);
        }
    }

    @Deprecated
    public static synchronized void toggleHardPlayer() {
        if (plugin != null) {
            plugin.toggleHardPlayer();
        }
    }

    @Deprecated
    public static synchronized void toggleIntelligentPlayer() {
        if (plugin != null) {
            plugin.toggleIntelligentPlayer();
        }
    }

    @Deprecated
    public static synchronized void toggleSoftPlayer() {
        if (plugin != null) {
            plugin.toggleSoftPlayer();
        }
    }

    @Deprecated
    public static synchronized void toggleSystemPlayer() {
        if (plugin != null) {
            plugin.toggleSystemPlayer();
        }
    }

    public static void triggerClick() {
        if (plugin != null) {
            plugin.triggerClick();
        }
    }

    /**
     * Forwards the context to the plugin but leaves the static field set. Code that needs a fresh
     * plugin must call an init method again, which replaces the instance.
     */
    public static void unInit(Context context) {
        if (plugin != null) {
            plugin.unInit(context);
        }
    }

}
