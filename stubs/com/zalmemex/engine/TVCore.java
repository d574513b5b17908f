package com.zalmemex.engine;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the TVBus P2P engine's TVCore (a native library in the real app, not available).
 * Like the engine it takes a "tvbus://<id>" or "tvbus-<id>" link, fetches the channel and hands
 * back a local play address through the listener (onInited, onStart, onPrepared with {"hls": url},
 * onInfo, onStop, onQuit), each on the engine's own thread. It joins no peers: the channel is the
 * stream the backend stand-in serves at "<api_base_url>kk/tvbus/<id>" (the app's setting), and a
 * channel the backend does not answer for never gets prepared, as on a dead link.
 */
public class TVCore {
    private static final String TAG = "TVCore";
    private static TVCore instance;
    private static String serverUrl;

    private final ExecutorService engine = Executors.newSingleThreadExecutor();
    private volatile TvListener listener;
    /** The channel running now, or null; a start replaces it. */
    private volatile String running;

    private TVCore() {
    }

    /** Brings the engine up for the app: it learns where it fetches channels from. */
    public static synchronized void initCore(Context context) {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        String base = context.getString(id);
        serverUrl = base.endsWith("/") ? base : base + "/";
        if (instance != null) {
            instance.inited();
        }
    }

    public static synchronized TVCore getInstance(Context context) {
        if (instance == null) {
            instance = new TVCore();
            if (serverUrl != null) {
                instance.inited();
            }
        }
        return instance;
    }

    public void setTVListener(TvListener listener) {
        this.listener = listener;
    }

    private void inited() {
        engine.execute(() -> {
            TvListener l = listener;
            if (l != null) {
                l.onInited("{\"tvcore\":0}");
            }
        });
    }

    /** Starts a channel; onPrepared follows once its stream answers. */
    public void start(String url) {
        final String id = channelId(url);
        running = id;
        engine.execute(() -> {
            TvListener l = listener;
            if (l == null) {
                return;
            }
            l.onStart(json("url", url));
            if (id == null || serverUrl == null) {
                l.onInfo(json("errno", "-1"));
                return;
            }
            String hls = serverUrl + "kk/tvbus/" + id;
            if (!answers(hls)) {
                Log.i(TAG, "channel " + id + " has no source");
                l.onInfo(json("errno", "-2"));
                return;
            }
            if (id.equals(running)) {
                l.onPrepared(json("hls", hls));
                l.onInfo("{\"buffer\":100,\"download_rate\":0}");
            }
        });
    }

    /** Stops the channel running now. */
    public void stop() {
        stopRunning();
    }

    /** Stops the channel started with this id (0: whichever runs). */
    public void stop(int id) {
        stopRunning();
    }

    private void stopRunning() {
        final String id = running;
        running = null;
        if (id == null) {
            return;
        }
        engine.execute(() -> {
            TvListener l = listener;
            if (l != null) {
                l.onStop(json("errno", "0"));
            }
        });
    }

    /** Shuts the engine down; a new getInstance makes a fresh one. */
    public void destroy() {
        stopRunning();
        engine.execute(() -> {
            TvListener l = listener;
            if (l != null) {
                l.onQuit("{}");
            }
        });
        engine.shutdown();
        synchronized (TVCore.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** "tvbus://<id>" or "tvbus-<id>" to the channel id; null for any other link. */
    static String channelId(String url) {
        if (url == null) {
            return null;
        }
        String id = url.startsWith("tvbus://") ? url.substring("tvbus://".length())
                : url.startsWith("tvbus-") ? url.substring("tvbus-".length()) : null;
        return id == null || id.isEmpty() ? null : id;
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try {
                return c.getResponseCode() == 200;
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
