/*
 * Singleton around a PlayerCore. readyPrepare runs on a new thread: it extracts the plugin file
 * when needed, initialises the player and reports 0 or -1 to the callback. parse resolves a source
 * through the player and turns the result into a KPlaySource, taken either from a JSON object
 * carrying url and options or from a plain URL. It returns null for anything else.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.qy.lekan.home.d.KPlaySource;
import com.qy.kktv.home.utils.AppUtil;
import com.qy.kktv.home.utils.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PlaySourceManager {

    private static final PlaySourceManager instance = new PlaySourceManager();
    private PlayerCore player;
    /**
     * This bundle is handed to the player in readyPrepare; nothing in this class adds entries to
     * it.
     */
    private Bundle extras = new Bundle();

    private PlaySourceManager() {
        this.player = new PlayerCore();
    }

    public static PlaySourceManager getInstance() {
        return instance;
    }

    public void adjustShopBanner(String id, ImageView iv) {
        this.player.adjustShopBanner(id, iv);
    }

    private boolean isValidUrl(String sUrl) {
        if (CodecUtil.isBlank(sUrl)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(sUrl);
            String scheme = uri.getScheme();
            String domain = uri.getAuthority();
            return !(CodecUtil.isBlank(scheme) || CodecUtil.isBlank(domain));
        } catch (Exception e) {
            return false;
        }
    }

    public void hookView(View[] vs) {
        this.player.hookView(vs);
    }

    public KPlaySource parse(String sSource) {
        if (this.player == null) {
            return null;
        }
        String sLivePlaySource = this.player.resolve(sSource);
        if (CodecUtil.isBlank(sLivePlaySource)) {
            return null;
        }
        // A leading "{" is treated as JSON. A missing or invalid url, or any parsing exception,
        // yields null.
        if (sLivePlaySource.startsWith("{")) {
            try {
                JSONObject jObj = new JSONObject(sLivePlaySource);
                String sUrl = jObj.optString("url");
                if (!isValidUrl(sUrl)) {
                    return null;
                }
                KPlaySource source = new KPlaySource(sUrl);
                int decType = jObj.optInt("decType");
                String epgName = jObj.optString("name");
                // time is multiplied by 60, so 5 becomes 300; a missing time gives 0 via optInt.
                source.setSeekTime(jObj.optInt("time") * 60);
                source.setDecType(decType);
                source.setEpgName(epgName);
                Map<String, String> extraInfo = new HashMap<>();
                JSONObject jExtraInfo = jObj.optJSONObject("extraInfo");
                if (jExtraInfo != null) {
                    // If getString throws for any key, the whole parse returns null.
                    Iterator<?> keys = jExtraInfo.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            extraInfo.put(key, jExtraInfo.getString(key));
                        }
                    }
                }
                source.setExtraInfo(extraInfo);
                return source;
            } catch (Exception e) {
                return null;
            }
        } else if (isValidUrl(sLivePlaySource)) {
            return new KPlaySource(sLivePlaySource);
        } else {
            return null;
        }
    }

    public String parserEpgInfo(String epgSource, String epgId, boolean isReserve) {
        return this.player.getEpgInfo(epgSource, epgId, isReserve);
    }

    public void setHeaders(Map<String, String> headers) {
    }

    /**
     * Extraction runs when the file is missing or the plugin version is below the app version. An
     * IOException sets resultCode to -1, but player.init still runs, and the callback fires on
     * this background thread.
     */
    public void readyPrepare(Context context, final InitCallback cb) {

        new Thread(new Runnable() {
            public void run() {
                int resultCode = 0;
                int pluginVersion = AppUtil.getVersionCodeJar(context);
                int appVersion = AppUtil.getVersionCode(context);
                File jar = new File(context.getDir("dex", 0), "miui.apk");

                if (!jar.exists() || pluginVersion < appVersion) {
                    try {
                        AppUtil.extract(context, jar);
                    } catch (IOException e) {
                        resultCode = -1;
                        Log.e("MIPM_prslog:", "", e);
                    }
                }
                player.init(context);
                player.setExtras(extras);

                if (cb != null) {
                    cb.onInitSDk(resultCode);
                }
            }
        }).start();
    }

    public void shutDown() {
        if (player != null) {
            player.release();
        }
    }
    /**
     * This returns the plugin version from AppUtil, not the app's own version.
     */
    public int getVersionCode(Context context) {
        return AppUtil.getVersionCodeJar(context);
    }
    public void stopPlay(String livePlaySource) {
        player.stop(livePlaySource);
    }

}
