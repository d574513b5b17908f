package sdk.plugin.host.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.norrovex.base.js.JSEngineManager;
import com.norrovex.base.log.HostLogProxy;
import com.norrovex.base.util.CommonHttpRequestEntrance;
import com.quatetec.tvsdk.api.ChannelDataLoadCallback;
import com.quatetec.tvsdk.plugin.DecoderMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV SDK's live plugin ("vaci_plugin", a dex file in the real app that cannot be
 * had). It does the plugin's work against the app's backend: the channel list, the streams of a
 * channel (trying the next one when the player fails, and telling the host when none plays),
 * programme dates, regions, the viewer's location and the voice-assistant channel codes. It talks
 * to the host app the way the plugin does: the static methods of the host class named at load
 * (setVideoPath, onPlay, onBufferStart, onBufferEnd, onStreamInvalid, stopPlayback, and the
 * fail-over's questions), on the main thread; its requests go through the host's HTTP entrance,
 * its log lines through the host's log proxy, and stream addresses given as scripts through the
 * host's JS engine.
 */
public class PluginCore {
    private static final String TAG = "PluginStandIn";
    /** A failed stream is left out of the fail-over for this long. */
    private static final long SKIP_MILLIS = 5 * 60 * 1000L;
    /** Prefix of a stream address that a script computes. */
    private static final String SCRIPT = "js:";

    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> trackParams = new HashMap<>();

    private Context context;
    private String hostClass;
    private String baseUrl;
    private boolean debug;
    private boolean proxyBlock;
    private boolean reportData;
    private boolean supportTryWatch;
    private JSONObject geo;

    private String playingId;
    private List<String> streams = Collections.emptyList();
    /** Streams from this position on are for members (the backend's "vipFrom"). */
    private int vipStreamFrom;
    private int streamIndex;
    private int bufferPercent;
    private final Map<String, Long> stoppedChannels = new HashMap<>();

    /** Loads the plugin file without a host class: nothing can be played back to. */
    public int loadDex(Context ctx, File file) {
        return loadDexWithKey(ctx, null, file);
    }

    /** "Loads" the plugin: checks its descriptor, then finds the backend through the host's setting. */
    public int loadDexWithKey(Context ctx, String key, File file) {
        Properties descriptor = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            descriptor.load(in);
        } catch (IOException e) {
            return -2;
        }
        if (!"vaci_plugin".equals(descriptor.getProperty("name"))) {
            return -3;
        }
        context = ctx.getApplicationContext();
        hostClass = key;
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        if (id == 0) {
            return -4;
        }
        String base = context.getString(id);
        baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return 0;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setProxyBlock(boolean block) {
        proxyBlock = block;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void initHeaderParams(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void setTrackParams(Map<String, String> map) {
        if (map != null) {
            trackParams.putAll(map);
        }
    }

    public void needReportData(boolean need) {
        reportData = need;
    }

    public void initSupportTryWatch(boolean support) {
        supportTryWatch = support;
    }

    /** A channel stopped by the backend for a time: it is not played until the time has passed. */
    public void initStopChannel(String channelId, long duration) {
        stoppedChannels.put(channelId, System.currentTimeMillis() + duration);
    }

    // ---------------------------------------------------------------- backend

    /** A request to the backend, made through the host's HTTP entrance as the plugin does. */
    private byte[] get(String path) throws IOException {
        if (baseUrl == null) {
            throw new IOException("plugin not loaded");
        }
        byte[] body = CommonHttpRequestEntrance.commonRequestGet(baseUrl + path, 5000L, 10000L, null);
        if (body == null) {
            throw new IOException("no answer for " + path);
        }
        return body;
    }

    private String getText(String path) {
        try {
            return new String(get(path), "UTF-8");
        } catch (IOException e) {
            HostLogProxy.log(TAG, e.getMessage());
            return "";
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private synchronized JSONObject geo() {
        if (geo == null) {
            try {
                geo = new JSONObject(getText("/api/geo"));
            } catch (Exception e) {
                return new JSONObject();
            }
        }
        return geo;
    }

    public void loadAllChannels(final ChannelDataLoadCallback callback) {
        io.execute(() -> {
            try {
                byte[] data = get("/api/channels");
                geo();
                main.post(() -> callback.onLoaded(data));
            } catch (IOException e) {
                main.post(() -> callback.onFailed(e.getMessage()));
            }
        });
    }

    public byte[] getStreams(Context ctx, String id) {
        try {
            return get("/api/streams?id=" + enc(id));
        } catch (IOException e) {
            return null;
        }
    }

    public String getStartChannelId(Context ctx) {
        return geo().optString("startChannel");
    }

    public String getProgramDateData(String channelId) {
        return getText("/api/program-dates?id=" + enc(channelId));
    }

    public String getRegions() {
        return getText("/api/regions");
    }

    public String getRegion() {
        return geo().optString("region");
    }

    public String getRegionID() {
        return geo().optString("regionId");
    }

    public String getCity() {
        return geo().optString("city");
    }

    public String getCityID() {
        return geo().optString("cityId");
    }

    public String getCountry() {
        return geo().optString("country");
    }

    public String getCountryID() {
        return geo().optString("countryId");
    }

    public String getIP() {
        return geo().optString("ip");
    }

    public String getISP() {
        return geo().optString("isp");
    }

    public String getISPCode() {
        return geo().optString("ispCode");
    }

    public String getRemote() {
        return baseUrl == null ? "" : baseUrl;
    }

    /** The voice assistant's channel codes, each mapped to its channel id. */
    public Map<String, String> initLoadAiVoiceList() {
        try {
            JSONObject json = new JSONObject(getText("/api/voice-codes"));
            Map<String, String> map = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.getString(k));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches a web address (an outside stream page) and gives its text. */
    public String crawl(Context ctx, String address) {
        byte[] body = CommonHttpRequestEntrance.commonRequestGet(address, null);
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    public void stopCrawl(String address) {
        HostLogProxy.log(TAG, "crawl of " + address + " ends with its request");
    }

    // ---------------------------------------------------------------- playing

    private void callHost(String method, Class<?>[] types, Object... args) {
        if (hostClass == null) {
            return;
        }
        main.post(() -> {
            try {
                Method m = Class.forName(hostClass).getMethod(method, types);
                m.invoke(null, args);
            } catch (ReflectiveOperationException e) {
                HostLogProxy.log(TAG, "host has no " + method + ": " + e);
            }
        });
    }

    /** Asks the host class at once; def where the host has no answer. */
    private boolean askHost(String method, boolean def, Class<?>[] types, Object... args) {
        try {
            return hostClass == null ? def : (Boolean) Class.forName(hostClass).getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }

    /** The first stream from index on that the host lets the fail-over switch to, or -1. */
    private int usableStream(int from) {
        for (int i = from; i < streams.size(); i++) {
            if (askHost("canSwitchStream", true, new Class<?>[]{String.class}, streams.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void playStream() {
        String url = streams.get(streamIndex);
        if (url.startsWith(SCRIPT)) {
            // An address the backend gives as a script is computed by the host's JS engine.
            url = String.valueOf(JSEngineManager.evalStringJS(url.substring(SCRIPT.length())));
        }
        if (url.startsWith("/")) {
            url = baseUrl + url;
        }
        callHost("setVideoPath", new Class<?>[]{String.class, Map.class}, url, new HashMap<>(headers));
    }

    private int startStreams(String id, String query) {
        Long stoppedUntil = stoppedChannels.get(id);
        if (stoppedUntil != null && stoppedUntil > System.currentTimeMillis()) {
            callHost("onStreamInvalid", new Class<?>[0]);
            return -2;
        }
        playingId = id;
        io.execute(() -> {
            List<String> urls = new ArrayList<>();
            int vip = -1;
            try {
                JSONObject answer = new JSONObject(new String(get("/api/streams?id=" + enc(id) + query), "UTF-8"));
                JSONArray array = answer.getJSONArray("streams");
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
                vip = answer.optInt("vipFrom", -1);
            } catch (Exception e) {
                HostLogProxy.log(TAG, "no streams for " + id + ": " + e.getMessage());
            }
            int vipFrom = vip;
            main.post(() -> {
                if (!id.equals(playingId)) {
                    return;
                }
                streams = urls;
                vipStreamFrom = vipFrom < 0 ? urls.size() : vipFrom;
                streamIndex = 0;
                if (urls.isEmpty()) {
                    callHost("onStreamInvalid", new Class<?>[0]);
                } else {
                    playAt(Math.max(0, usableStream(0)));
                }
            });
        });
        return 0;
    }

    public int playChannel(String channelId) {
        return startStreams(channelId, "");
    }

    /** Plays a channel shifted back to a time (unix seconds). */
    public int playTsChannel(String channelId, long shiftTime) {
        return startStreams(channelId, "&ts=" + shiftTime);
    }

    public boolean isSupportTs(String address) {
        return address != null && address.contains("/live/");
    }

    /** Streams of the local SCE engine are served on its port on this device. */
    public boolean isSceUrl(String address) {
        String port = params.get("spServicePort");
        return address != null && port != null && address.startsWith("http://127.0.0.1:" + port + "/");
    }

    public String interceptorUrl(String url) {
        return url;
    }

    public Map<String, String> interceptorHeader(Map<String, String> origin) {
        Map<String, String> out = new HashMap<>(headers);
        if (origin != null) {
            out.putAll(origin);
        }
        return out;
    }

    public Map<String, List<String>> getCurrentStreams() {
        Map<String, List<String>> map = new HashMap<>();
        if (playingId != null) {
            map.put(playingId, new ArrayList<>(streams));
        }
        return map;
    }

    public int getCurrentStreamIndex() {
        return streamIndex;
    }

    public int changeStreamByIndex(int index) {
        if (index < 0 || index >= streams.size()) {
            return -1;
        }
        playAt(index);
        return index;
    }

    /** The player is ready: tell the host it plays. */
    public void onPrepared() {
        callHost("onPlay", new Class<?>[0]);
    }

    /**
     * The player failed: the stream is marked unusable with the host for a while, and the next one
     * the host lets it switch to plays. With none left, the stream is invalid.
     */
    public boolean onError(int what, int extra) {
        if (streamIndex < streams.size()) {
            callHost("negativeNextStream", new Class<?>[]{String.class, long.class}, streams.get(streamIndex), SKIP_MILLIS);
        }
        int next = usableStream(streamIndex + 1);
        if (next < 0) {
            callHost("onStreamInvalid", new Class<?>[0]);
        } else {
            playAt(next);
        }
        return true;
    }

    /** Plays the stream at index; a members' one only where the host lets the viewer try it, else its wall shows. */
    private void playAt(int index) {
        if (index >= vipStreamFrom && !askHost("canStreamActTry", false, new Class<?>[0])) {
            callHost("pluginShowVipBg", new Class<?>[0]);
        } else {
            streamIndex = index;
            playStream();
        }
    }

    /** A live stream that ends is lost like a failed one. */
    public void onCompletion() {
        onError(0, 0);
    }

    public boolean onInfo(int what, int extra) {
        if (what == 701) {
            callHost("onBufferStart", new Class<?>[0]);
        } else if (what == 702) {
            callHost("onBufferEnd", new Class<?>[0]);
        }
        return false;
    }

    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    public void stopPlay() {
        playingId = null;
        streams = Collections.emptyList();
        callHost("stopPlayback", new Class<?>[0]);
    }

    public void stopChannel() {
        stopPlay();
    }

    public void resume() {
        if (!streams.isEmpty()) {
            playStream();
        }
    }

    public void clearPlayData() {
        playingId = null;
        streams = Collections.emptyList();
        streamIndex = 0;
    }

    // ---------------------------------------------------------------- decoder choice

    private SharedPreferences prefs() {
        return context.getSharedPreferences("plugin_decoder", Context.MODE_PRIVATE);
    }

    public DecoderMode getDefaultDecoderType() {
        return context == null ? DecoderMode.DECODER_SYSTEM : DecoderMode.valueOf(prefs().getInt("default", 0));
    }

    public DecoderMode getCurrentDecoderType() {
        if (context == null || playingId == null) {
            return getDefaultDecoderType();
        }
        return DecoderMode.valueOf(prefs().getInt("channel_" + playingId, getDefaultDecoderType().toInt()));
    }

    public void saveDefaultDecoder(DecoderMode mode) {
        prefs().edit().putInt("default", mode.toInt()).apply();
    }

    public void saveChannelDecoder(DecoderMode mode) {
        if (playingId != null) {
            prefs().edit().putInt("channel_" + playingId, mode.toInt()).apply();
        }
    }

    /** Switches the decoder and, when asked, plays the current stream again with it. */
    public void toggleDecoder(DecoderMode mode, int streamPosition, boolean restart) {
        saveChannelDecoder(mode);
        callHost(mode == DecoderMode.DECODER_SOFTWARE ? "useSoftPlayer" : "useHardPlayer", new Class<?>[0]);
        if (restart && !streams.isEmpty()) {
            playStream();
        }
    }

    public void toggleHardPlayer() {
        toggleDecoder(DecoderMode.DECODER_HARDWARE, streamIndex, true);
    }

    public void toggleSoftPlayer() {
        toggleDecoder(DecoderMode.DECODER_SOFTWARE, streamIndex, true);
    }

    public void toggleSystemPlayer() {
        toggleDecoder(DecoderMode.DECODER_SYSTEM, streamIndex, true);
    }

    /** Lets the device choose: hardware decoding where it has more than two cores. */
    public void toggleIntelligentPlayer() {
        toggleDecoder(getDevicePerformanceState() > 0 ? DecoderMode.DECODER_HARDWARE : DecoderMode.DECODER_SOFTWARE,
                streamIndex, true);
    }

    // ---------------------------------------------------------------- device

    /** 1 for a device with more than two cores, 0 otherwise. */
    public int getDevicePerformanceState() {
        return Runtime.getRuntime().availableProcessors() > 2 ? 1 : 0;
    }

    /** 1 for a device with less than 1 GB for the app's heap limit (a low-end box), else 0. */
    public int getIsXDeviceState() {
        return Runtime.getRuntime().maxMemory() < (1L << 30) ? 1 : 0;
    }

    public boolean getNeedRefreshRender() {
        return getIsXDeviceState() == 1;
    }

    public String getHdDevice(Context ctx) {
        return md5(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getCUUIDData(Context ctx) {
        return getHdDevice(ctx);
    }

    private static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- host pages and switches

    public void attachLaunchPage(Activity act) {
        HostLogProxy.log(TAG, "launch page " + act.getClass().getSimpleName());
    }

    public void onFragmentHidden(Fragment fragment, boolean hidden) {
        HostLogProxy.log(TAG, fragment.getClass().getSimpleName() + (hidden ? " hidden" : " shown"));
    }

    public void initPromote(Context ctx, boolean isShowProgress, boolean isShowPromote) {
        params.put("showProgress", String.valueOf(isShowProgress));
        params.put("showPromote", String.valueOf(isShowPromote));
    }

    public void initProgressPromote(boolean isShowProgress, boolean isShowPromote) {
        initPromote(context, isShowProgress, isShowPromote);
    }

    public void initRuiJuYun() {
        params.put("ruijuyun", "true");
    }

    public void checkXXX() {
        HostLogProxy.log(TAG, "check: debug=" + debug + " proxyBlock=" + proxyBlock + " report=" + reportData
                + " tryWatch=" + supportTryWatch + " buffer=" + bufferPercent + "% track=" + trackParams);
    }

    public void triggerClick() {
        HostLogProxy.log(TAG, "click on " + playingId);
    }

    public void shutDown() {
        stopPlay();
        io.shutdown();
    }

    public void unInit(Context ctx) {
        clearPlayData();
        context = null;
        hostClass = null;
        baseUrl = null;
    }
}
