package sdk.plugin.host.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quatetec.tvsdk.api.ChannelDataLoadCallback;
import com.quatetec.tvsdk.plugin.DecoderMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * (setVideoPath, onPlay, onBufferStart, onBufferEnd, onStreamInvalid, stopPlayback), on the main
 * thread.
 */
public class PluginCore {
    private static final String TAG = "PluginStandIn";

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

    private byte[] get(String path) throws IOException {
        if (baseUrl == null) {
            throw new IOException("plugin not loaded");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    private String getText(String path) {
        try {
            return new String(get(path), "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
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
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public void stopCrawl(String address) {
        Log.d(TAG, "crawl of " + address + " ends with its request");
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
                Log.w(TAG, "host has no " + method + ": " + e);
            }
        });
    }

    private void playStream() {
        String url = streams.get(streamIndex);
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
            try {
                JSONArray array = new JSONObject(new String(get("/api/streams?id=" + enc(id) + query), "UTF-8"))
                        .getJSONArray("streams");
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
            } catch (Exception e) {
                Log.w(TAG, "no streams for " + id + ": " + e.getMessage());
            }
            main.post(() -> {
                if (!id.equals(playingId)) {
                    return;
                }
                streams = urls;
                streamIndex = 0;
                if (urls.isEmpty()) {
                    callHost("onStreamInvalid", new Class<?>[0]);
                } else {
                    playStream();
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
        streamIndex = index;
        playStream();
        return index;
    }

    /** The player is ready: tell the host it plays. */
    public void onPrepared() {
        callHost("onPlay", new Class<?>[0]);
    }

    /** The player failed: the next stream of the channel, or, when none is left, an invalid stream. */
    public boolean onError(int what, int extra) {
        if (streamIndex + 1 < streams.size()) {
            streamIndex++;
            playStream();
        } else {
            callHost("onStreamInvalid", new Class<?>[0]);
        }
        return true;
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
        Log.d(TAG, "launch page " + act.getClass().getSimpleName());
    }

    public void onFragmentHidden(Fragment fragment, boolean hidden) {
        Log.d(TAG, fragment.getClass().getSimpleName() + (hidden ? " hidden" : " shown"));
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
        Log.d(TAG, "check: debug=" + debug + " proxyBlock=" + proxyBlock + " report=" + reportData
                + " tryWatch=" + supportTryWatch + " buffer=" + bufferPercent + "% track=" + trackParams);
    }

    public void triggerClick() {
        Log.d(TAG, "click on " + playingId);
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
