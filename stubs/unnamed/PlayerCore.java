package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmemex.engine.TvBusEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the source plugin (the "miui.apk" dex that PlaySourceManager extracts and loads in
 * the real app, not available). It does the plugin's work against the app's backend (the
 * "api_base_url" setting): a "wbs://<key>" source is looked up at "<base>kk/wbs?src=<key>", which
 * answers {"url", "decType", "name", "time", "extraInfo"} or nothing; a TVBus link
 * ("tvbus://<id>", "tvbus-<id>"), given or looked up, is played through the TVBus engine and
 * resolved to its local address; a plain http(s) address is already playable.
 */
public class PlayerCore {
    private static final String TAG = "PlayerCore";

    /** Which TVBus link runs for a source, so that stopping the source stops it. */
    private final Map<String, String> tvbusLinks = new ConcurrentHashMap<>();
    private volatile String baseUrl;
    private volatile Bundle extras = new Bundle();

    public void init(Context context) {
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        String base = context.getString(id);
        baseUrl = base.endsWith("/") ? base : base + "/";
    }

    /** Extras are sent along as request headers of the plugin's look-ups. */
    public void setExtras(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** A playable address or a JSON answer for the source; null when it cannot be resolved. */
    public String resolve(String source) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        if (isTvBus(source)) {
            return startTvBus(source, source);
        }
        if (!source.startsWith("wbs://") || baseUrl == null) {
            return null;
        }
        String answer = get(baseUrl + "kk/wbs?src=" + Uri.encode(source.substring("wbs://".length())));
        if (answer == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(answer);
            String url = json.optString("url");
            if (isTvBus(url)) {
                String hls = startTvBus(source, url);
                if (hls == null) {
                    return null;
                }
                json.put("url", hls);
            }
            return json.toString();
        } catch (Exception e) {
            Log.w(TAG, "bad answer for " + source + ": " + e.getMessage());
            return null;
        }
    }

    private static boolean isTvBus(String link) {
        return link != null && (link.startsWith("tvbus://") || link.startsWith("tvbus-"));
    }

    private String startTvBus(String source, String link) {
        String hls = TvBusEngine.getInstance().start(link);
        if (hls != null) {
            tvbusLinks.put(source, link);
        }
        return hls;
    }

    /** Stops what the source started (its TVBus channel). */
    public void stop(String source) {
        String link = source == null ? null : tvbusLinks.remove(source);
        if (link != null) {
            TvBusEngine.getInstance().stop(link);
        }
    }

    /** The programme guide of a channel from an EPG address template ("%s" = the channel's EPG id). */
    public String getEpgInfo(String epgSource, String epgId, boolean isReserve) {
        if (epgSource == null || !epgSource.startsWith("http") || epgId == null) {
            return null;
        }
        return get(epgSource.contains("%s") ? String.format(epgSource, Uri.encode(epgId)) : epgSource + Uri.encode(epgId));
    }

    /** Puts the shop banner at the foot of the picture, where the plugin shows it. */
    public void adjustShopBanner(String id, ImageView iv) {
        if (iv == null || id == null) {
            return;
        }
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            iv.setLayoutParams(lp);
        }
    }

    /** The plugin checks the player's views for tampering; the stand-in runs no such check. */
    public void hookView(View[] views) {
    }

    public void release() {
        for (String source : tvbusLinks.keySet()) {
            stop(source);
        }
    }

    private String get(String address) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            for (String key : extras.keySet()) {
                c.setRequestProperty(key, String.valueOf(extras.get(key)));
            }
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "no answer from " + address + ": " + e.getMessage());
            return null;
        }
    }
}
