/*
 * Eagerly created singleton that checks a server for a newer "player" native library and installs
 * it as libplayer.so in the app's private "datas" directory. initUpgrade stores the context,
 * preferences, URLs and identity fields, starts a worker HandlerThread and posts message 1, so
 * checkUpgrade runs on that thread rather than the caller's. checkUpgrade compares the built-in
 * version with the version saved in preferences and asks the registered SplayerParseCall for
 * upgrade info. It then records the built-in version, downloads and verifies a new file, or does
 * nothing, and finally notifies the UpgradeCallback. Download outcomes are posted as JSON on a
 * second thread, but only when a report host was given. Without a parse callback set before the
 * check runs, no upgrade info is fetched.
 */
package com.norrovex.scloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norrovex.scloud.config.SceConfig;
import com.norrovex.scloud.util.SceLog;
import com.norrovex.scloud.util.SceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPlayerUpgradeManager {

    private static final SPlayerUpgradeManager instance = new SPlayerUpgradeManager();

    private SharedPreferences preferences;
    private String upgradeUrl;
    private String reportUrl;
    /**
     * Stays null when initUpgrade got an empty report host; sendReport then drops every report.
     */
    private Handler reportHandler;
    private boolean allowUpgrade;
    /**
     * The higher of built-in and installed versions, sent in reports as lver.
     */
    private long requestVerCode;
    /**
     * Version from the last upgrade info, sent as sver; 0 until a check returns info.
     */
    private long serverVerCode;
    private int netType;
    private Context context;
    private String uid;
    private String uuid;
    private String appId;
    private String channel;

    public static SPlayerUpgradeManager getInstance() {
        return instance;
    }

    /**
     * Holds the manager weakly and does nothing once it is gone. Throwable is caught so a failing
     * check is logged instead of propagating out of the looper thread.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<SPlayerUpgradeManager> manager;

        UpgradeHandler(SPlayerUpgradeManager upgradeManager, Looper looper) {
            super(looper);
            manager = new WeakReference<>(upgradeManager);
        }

        @Override
        public void handleMessage(Message message) {
            SPlayerUpgradeManager upgradeManager;
            if (manager == null || (upgradeManager = manager.get()) == null) {
                return;
            }
            try {
                if (message.what == 1) {
                    upgradeManager.checkUpgrade();
                }
            } catch (Throwable t) {
               SceLog.error(String.format("[SceUpgradeManager.%s] %s", "UpgradeHandler.handleMessage", t.toString()));
            }
        }
    }

    /**
     * Message 17 carries act in arg1 and ret in arg2 and posts the built body to reportUrl on the
     * report thread.
     */
    private static class ReportHandler extends Handler {
        private final WeakReference<SPlayerUpgradeManager> manager;

        ReportHandler(SPlayerUpgradeManager upgradeManager, Looper looper) {
            super(looper);
            manager = new WeakReference<>(upgradeManager);
        }

        @Override
        public void handleMessage(Message message) {
            SPlayerUpgradeManager upgradeManager;
            if (manager == null || (upgradeManager = manager.get()) == null) {
                return;
            }
            try {
                if (message.what == 17) {
                    SceUtils.httpPost(upgradeManager.reportUrl, upgradeManager.buildReportBody(message.arg1, message.arg2));
                }
            } catch (Throwable t) {
               SceLog.error(String.format("[SceUpgradeManager.%s] %s", "ReportHandler.handleMessage", t.toString()));
            }
        }
    }

    private SPlayerUpgradeManager() {
    }

    /**
     * Every call starts a new upgrade thread, plus a report thread when reportHost is non-empty,
     * and queues one check. The check runs asynchronously, so this returns before any upgrade work
     * is done.
     */
    public void initUpgrade(Context ctx, int net, String upgradeHost, String reportHost, Map<String, String> info, boolean upgradeEnabled) {
        context = ctx;
        netType = net;
        preferences = ctx.getSharedPreferences("Splayer_config", Context.MODE_PRIVATE);
        allowUpgrade = upgradeEnabled;
        upgradeUrl = String.format("http://%s/api/app/v1/player_upgrade?module=splayer", upgradeHost);
        HandlerThread handlerThread = new HandlerThread("SceUpgradeThread");
        handlerThread.start();
        UpgradeHandler handler = new UpgradeHandler(this, handlerThread.getLooper());
        if (!TextUtils.isEmpty(reportHost)) {
            reportUrl = String.format("http://%s/act?tag=plugin&ver=1", reportHost);
            HandlerThread reportThread = new HandlerThread("SceReportThread");
            reportThread.start();
            reportHandler = new ReportHandler(this, reportThread.getLooper());
        }
        // A null or empty map leaves the identity fields as they were; missing keys set them to
        // null.
        if (!(info == null || info.isEmpty())) {
            uid = info.get("uid");
            uuid = info.get("uuid");
            appId = info.get("app_id");
            channel = info.get("app_channel");
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Codes used with act 1: ret 0 installed, -1 download or rename failed, -2 JSON error, -3 MD5
     * mismatch.
     */
    private void sendReport(int act, int ret) {
        Handler handler = reportHandler;
        if (handler != null && reportUrl != null) {
            handler.obtainMessage(17, act, ret).sendToTarget();
        }
    }

    /**
     * Packs one event into the "el" array; appver is always empty. A null uid, uuid or appid
     * leaves that key out, since JSONObject.put removes the mapping for null. Returns null on
     * JSONException.
     */
    private String buildReportBody(int act, int ret) {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("uuid", uuid);
            body.put("appid", appId);
            body.put("appver", "");
            JSONObject event = new JSONObject();
            event.put("id", "upgrade");
            event.put("module", "splayer");
            event.put("act", act);
            event.put("ret", ret);
            event.put("net", netType);
            event.put("osver", URLEncoder.encode(Build.VERSION.RELEASE));
            event.put("vendor", URLEncoder.encode(Build.MANUFACTURER));
            event.put("model", URLEncoder.encode(Build.MODEL));
            event.put("lver", requestVerCode);
            event.put("sver", serverVerCode);
            JSONArray events = new JSONArray();
            events.put(event);
            body.put("el", events);
            return body.toString();
        } catch (JSONException unused) {
            return null;
        }
    }

    private String getUpgradeUrl() {
        String host;
        String url = upgradeUrl;
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // an optional configured host replaces the host of the upgrade url
        String mappedHost = SceConfig.getString(context, "xxx_domain_mapping_splayer", "");
        if (!(TextUtils.isEmpty(mappedHost) || (host = Uri.parse(url).getHost()) == null)) {
            try {
                url = url.replaceFirst(host, mappedHost);
            } catch (Throwable unused) {
            }
        }
        SPlayerLog.log("SPlayerUpgradeTag", "getSPlayerUpgradeUrl host2:" + mappedHost);
        return url;
    }

    /**
     * Runs on the upgrade thread, not the caller's.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    private UpgradeCallback callback;

    public void setCallback(UpgradeCallback upgradeCallback) {
        callback = upgradeCallback;
    }

    /**
     * Trace: builtin 5, installed 3 gives request 5. With no info, 5 > 3, so the installed file is
     * deleted and 5 is saved; getUsingVersion then reads 0 because the file is gone. With info
     * verCode 5, the server value is compared with the installed 3, not with the request, so it
     * downloads when allowed. A null parse callback counts as no info. A runtime exception
     * escaping this method skips notifyCallback.
     */
    private void checkUpgrade() {
        long builtinVersion = getBuiltinVersion(context);
        long usingVersion = getUsingVersion();
        long max = Math.max(builtinVersion, usingVersion);
        requestVerCode = max;
        SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "builtinVerCode: " + builtinVersion + ", nowUsingVerCode: " + usingVersion + ", requestVerCode: " + max));
        String requestUrl = buildUpgradeUrl(max);
        SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "requestUrl: " + requestUrl));
        HashMap<String, String> params = new HashMap<>(3);
        params.put("appid", appId);
        params.put("marketChannelName", channel);
        params.put("uuid", uuid);
        SPlayerLog.log("SPlayerTag", "b: " + builtinVersion + ", u: " + usingVersion + ", n: " + allowUpgrade);
        JSONObject upgradeInfo = parseCall != null ? parseCall.parse(requestUrl, params) : null;
        if (upgradeInfo == null) {
            if (builtinVersion > usingVersion) {
                SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "no need to download upgrade, but need extract builtin"));
                getLibFile(context, "player").delete();
                saveVersion(builtinVersion);
            } else {
                SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "no need to download upgrade and extract builtin"));
            }
        } else {
            try {
                // A missing verCode throws JSONException, which is reported as ret -2.
                serverVerCode = upgradeInfo.getLong("verCode");
                if (serverVerCode == usingVersion) {
                    SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "upgrade none..."));
                } else if (allowUpgrade) {
                    SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "need to download upgrade"));
                    downloadUpgrade(upgradeInfo);
                } else {
                    SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", "no need to download upgrade trigger safe mode"));
                }
            } catch (JSONException e) {
                SPlayerLog.log("SPlayerTag", String.format("[SceUpgradeManager.%s] %s", "checkUpgrade", e.toString()));
                sendReport(1, -2);
            }
        }
        notifyCallback();
    }

    public long getBuiltinVersion(Context ctx) {
        return SceUtils.getBuiltinSoVersion(ctx);
    }

    private long getUsingVersion() {
        // Counts as 0 when libplayer.so is absent or preferences are not yet set, whatever version
        // was saved.
        return (!getLibFile(context, "player").exists() || preferences == null) ? 0 : preferences.getLong("so_version_new", 0);
    }

    public void saveVersion(long version) {
        // apply writes asynchronously, and preferences must already be set by initUpgrade.
        preferences.edit().putLong("so_version_new", version).apply();
    }

    /**
     * tm is in seconds, and the sign is computed over tm followed by "player1.0", e.g. tm 1000
     * signs "1000player1.0". The base URL already holds "?module=splayer", so the fields continue
     * its query with "&".
     */
    private String buildUpgradeUrl(long verCode) {
        long tm = System.currentTimeMillis() / 1000;
        String signSource = tm + "player1.0";
        return String.format("%s&verCode=%s&sdk=%s&aver=%s&tm=%s&sign=%s", getUpgradeUrl(), verCode, SPlayerConstants.SDK_VERSION, "1.0", tm, SceUtils.computeSign(signSource.getBytes()));
    }

    private SplayerParseCall parseCall;

    /**
     * Receives the request URL and a map holding appid, marketChannelName and uuid. A non-null
     * result must contain verCode, and for downloads also fileUrl, fileType and fileMd5.
     */
    public interface SplayerParseCall {
        JSONObject parse(String url, Map<String, String> params);
    }

    public void setParseCall(SplayerParseCall call){
        parseCall = call;
    }

    public File getLibFile(Context ctx, String name) {
        // For name "player" this is <datas dir>/libplayer.so.
        return new File(getDataDir(ctx), "lib" + name + ".so");
    }

    public File getDataDir(Context ctx) {
        // getDir normally creates the directory already; mkdirs only runs if it is still missing.
        File dataDir = ctx.getDir("datas", Context.MODE_PRIVATE);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }
    /**
     * Downloads into a temp file in the cache directory, removing any leftover first. A fileType
     * of "gz" passes true to downloadFile. The MD5 comparison ignores case. The version is saved
     * only after the rename into libplayer.so succeeds, so a failed download keeps the previous
     * version record. A missing fileUrl, fileType or fileMd5 throws JSONException and is reported
     * as ret -2.
     */
    private void downloadUpgrade(JSONObject upgradeInfo) {
        File file = new File(context.getCacheDir(), "player.tmp");
        if (file.exists()) {
            file.delete();
        }
        try {
            boolean downloaded = SceUtils.downloadFile(upgradeInfo.getString("fileUrl"), TextUtils.equals(upgradeInfo.getString("fileType"), "gz"), file);
            Log.i("Splayer", "downloadRet: " + downloaded);
            if (downloaded) {
                String expectedMd5 = upgradeInfo.getString("fileMd5");
                Log.i("Splayer", "fileMd5: " + expectedMd5 + ", " + SceUtils.fileMd5(file));
                if (expectedMd5.equalsIgnoreCase(SceUtils.fileMd5(file))) {
                    boolean renamed = file.renameTo(getLibFile(context, "player"));
                    Log.i("Splayer", "renameRet: " + renamed);
                    if (renamed) {
                        SceLog.info(String.format("[SceUpgradeManager.%s] %s", "downloadUpgrade", "download file success"));
                        sendReport(1, 0);
                        saveVersion(upgradeInfo.optLong("verCode"));
                        return;
                    }
                    SceLog.info(String.format("[SceUpgradeManager.%s] %s", "downloadUpgrade", "download file rename failed"));
                    sendReport(1, -1);
                    return;
                }
                SceLog.info(String.format("[SceUpgradeManager.%s] %s", "downloadUpgrade", "download file with invalid md5"));
                sendReport(1, -3);
                return;
            }
            SceLog.info(String.format("[SceUpgradeManager.%s] %s", "downloadUpgrade", "download file with failed result"));
            sendReport(1, -1);
        } catch (JSONException e) {
           SceLog.error(String.format("[SceUpgradeManager.%s] %s", "downloadUpgrade", "download with json exception: " + e.toString()));
            sendReport(1, -2);
        }
    }

    /**
     * Called at the end of every checkUpgrade on the upgrade thread, whether or not anything was
     * installed.
     */
    public interface UpgradeCallback {
        void onFinished();
    }
}
