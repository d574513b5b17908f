/*
 * Lazily created singleton that holds one agent and one native library loader and routes player
 * requests through them. initSplayer normalizes a query-style parameter string, creates a fresh
 * agent, registers the parse callback with SPlayerUpgradeManager and starts the loader with the
 * params and agent. The query methods forward to the agent. They fall back to -1, null or port
 * 6990 when the loader or agent is missing, the library is not reported loaded, or the agent
 * throws. stopPlay builds a stop URL against the current service port and sends an HTTP GET, off
 * the main thread when called from it.
 */
package com.norrovex.scloud;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.norrovex.scloud.util.SceLog;
import com.norrovex.scloud.util.SceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SPlayerManager {

    private static SPlayerManager instance = null;

    SPlayerLoader loader;

    SPlayerAgent agent;

    private String params;

    /**
     * Only the device fields are URI-encoded; aid, uuid and channel go in exactly as given, so the
     * caller must encode them. The port is fixed at 6990, matching the fallback in getServicePort.
     */
    public static String buildSceParams(String aid, String uuid, String channel) {
        String osVersion = Uri.encode(SceUtils.getOsVersion());
        String hwType = Uri.encode(SceUtils.getHwType());
        String brand = Uri.encode(SceUtils.getBrand());
        String vendor = Uri.encode(SceUtils.getVendor());
        return String.format("app_id=%s&uuid=%s&port=%s&ostype=android&os_version=%s&hwtype=%s&vendor=%s&brand=%s&app_channel=%s", aid, uuid, 6990, osVersion, hwType, vendor, brand, channel);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SPlayerManager getInstance(){
        if(instance==null){
            synchronized (SPlayerManager.class){
                if(instance==null){
                    instance=new SPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and initializes an agent but leaves loader unset, so getPlayUrl keeps returning null
     * and getServicePort keeps returning 6990 until initSplayer has run.
     */
    public void init(String params){
        agent = new SPlayerAgent();
        agent.init(params);
    }

    public void attachContext(Context context) {
        // The field is copied to a local so the null check and the call use the same reference
        // even if initSplayer replaces it meanwhile.
        SPlayerLoader loader = this.loader;
        if (loader != null) {
            loader.attachContext(context);
        }
    }

    public int getDownloadSpeed() {
        SPlayerAgent sPlayerAgent = this.agent;
        if (sPlayerAgent != null) {
            return sPlayerAgent.getDownloadSpeed();
        }
        // -1 means no agent exists yet.
        return -1;
    }

    public String getPlayUrl(String url) {
        SPlayerLoader loader = this.loader;
        // Null covers three cases: no loader, library not loaded, or no agent; an exception from
        // the agent is logged and also yields null.
        if (loader == null || !loader.isSoLoaded()) {
            return null;
        }
        try {
            if (this.agent != null) {
                return this.agent.getPlayUrl(url);
            } else {
                return null;
            }
        } catch (Exception e) {
           SceLog.error("[SceManager.getPlayUrl] " + e.toString());
            return null;
        }
    }

    public long getServicePort() {
        SPlayerLoader loader = this.loader;
        // 6990 is the default local service port
        if (loader == null || !loader.isSoLoaded()) {
            return 6990L;
        }
        // Port starts at 0, so an agent that returns 0 or less, or throws, ends in the 6990
        // fallback; for example, an agent result of 0 gives 6990.
        long port = 0;
        try {
            if (this.agent != null) {
                port = this.agent.getServicePort();
            }
        } catch (Exception e) {
           SceLog.error("[SceManager.getServicePort] " + e.toString());
        }
        return port > 0 ? port : 6990L;
    }

    /**
     * Catches Throwable rather than Exception, so errors thrown by the agent also end in a null
     * version. The log lines tell apart a missing loader and an unloaded library.
     */
    public String getServiceVersion() {
        SPlayerLoader loader = this.loader;
        String version = null;
        if (loader != null) {
            if (!loader.isSoLoaded()) {
                SPlayerLog.log("SPlayerTag", "getServiceVersion helper load so fail...");
                return null;
            }
            try {
                if (this.agent != null) {
                    version = this.agent.getServiceVersion();
                } else {
                    SPlayerLog.log("SPlayerTag", "mSceAgent is null...");
                }
            } catch (Throwable t) {
                SPlayerLog.log("SPlayerTag", "[SceManager.getServiceVersion] " + t);
            }
            SPlayerLog.log("SPlayerTag", "[SceManager.getServiceVersion] get SCE service version: " + version);
            return version;
        }
        SPlayerLog.log("SPlayerTag", "getServiceVersion helper null...");
        return null;
    }

    public String getStopUrl(String url) {
        // The port is read at call time, so the URL follows whatever the agent reports then.
        return new SceUrlBuilder(getServicePort(), url, "", "").build();
    }

    /**
     * Trace for empty params: "" becomes "&ostype=android", then "&ostype=android&hwtype=<encoded
     * hw type>". Each call replaces both agent and loader. The parse callback is registered before
     * the loader starts loading.
     */
    public void initSplayer(String params, Context context, String config, SPlayerLoadCallback sPlayerLoadCallback, SPlayerUpgradeManager.SplayerParseCall splayerParseCall) {
        String finalParams;
        SPlayerLog.init(context);
        if (TextUtils.isEmpty(params)) {
            params = "";
        }
        // These are plain substring checks, so a key already present anywhere in the string, in
        // any position, is not appended again.
        if (!params.contains("ostype=")) {
            params = params + "&ostype=android";
        }
        if (!params.contains("hwtype=")) {
            try {
                finalParams = params + "&hwtype=" + URLEncoder.encode(SceUtils.getHwType(), "UTF-8");
            } catch (UnsupportedEncodingException unused) {
                // UTF-8 is always supported on Android, so this fallback to "unknown" only
                // satisfies the checked exception.
                finalParams = params + "&hwtype=unknown";
            }
        } else {
            finalParams = params;
        }
        this.params = finalParams;
        this.agent = new SPlayerAgent();
        SPlayerUpgradeManager.getInstance().setParseCall(splayerParseCall);
        this.loader = new SPlayerLoader(context);
        this.loader.setLoadCallback(sPlayerLoadCallback);
        this.loader.load(this.params, this.agent, config);
    }

    public int setPlayerSpeed(double speed) {
        SPlayerAgent sPlayerAgent = this.agent;
        if (sPlayerAgent != null) {
            return sPlayerAgent.setPlayerSpeed(speed);
        }
        // -1 means no agent exists yet.
        return -1;
    }

    public void stopPlay(final String url) {
        SceLog.debug("[SceManager.stopPlay] stop SCE play, url: " + url);
        // Null or empty URLs are ignored without any request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Looper.myLooper is null on threads without a looper, and those are treated as background
        // threads; Android rejects network calls made on the main thread.
        Looper myLooper = Looper.myLooper();
        // avoid doing the stop request on the main thread
        if (myLooper != null && myLooper == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stop URL, and therefore the service port, is computed on the new thread
                    // when it runs.
                    SceUtils.httpGet(SPlayerManager.this.getStopUrl(url));
                }
            }).start();
        } else {
            SceUtils.httpGet(getStopUrl(url));
        }
    }
}
