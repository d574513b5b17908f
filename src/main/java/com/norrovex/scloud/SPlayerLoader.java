package com.norrovex.scloud;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norrovex.scloud.util.SceLog;
import com.norrovex.scloud.util.SceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the SCE engine library and starts its local service, once the upgrade check is done:
 * the library in app_datas (downloaded by SPlayerUpgradeManager) first, else the bundled one.
 */
public class SPlayerLoader {

    // results handed to SPlayerLoadCallback.loadComplete
    public static final long LOAD_BUILTIN = 0;
    public static final long LOAD_DATAS = 1;
    /**
     * Also the result when the library loads but the SCE service does not start.
     */
    public static final long LOAD_FAILED = 2;

    private static final String LIB_NAME = "player";

    /**
     * Used both for the upgrade check and to find the downloaded library; attachContext replaces
     * it.
     */
    private Context context;

    private SPlayerLoadCallback loadCallback;

    /**
     * Set on the upgrade thread and read from others, hence volatile.
     */
    private volatile boolean soLoaded;

    public SPlayerLoader(Context context) {
        this.context = context;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public boolean isSoLoaded() {
        return soLoaded;
    }

    public void setLoadCallback(SPlayerLoadCallback callback) {
        loadCallback = callback;
    }

    /**
     * @param params engine start parameters (app_id=..&uuid=..&...)
     * @param agent  the agent whose service is started
     * @param host   host of the upgrade server
     */
    public void load(final String params, final SPlayerAgent agent, String host) {
        SPlayerUpgradeManager upgradeManager = SPlayerUpgradeManager.getInstance();
        // the library is loaded on the upgrade thread after the check, so a new one is used at once
        upgradeManager.setCallback(new SPlayerUpgradeManager.UpgradeCallback() {
            @Override
            public void onFinished() {
                // loadCallback is called on the upgrade thread too, not the main thread.
                long result = loadLibrary(params, agent);
                if (loadCallback != null) {
                    loadCallback.loadComplete(result);
                }
            }
        });
        upgradeManager.initUpgrade(context, SceUtils.getNetType(context), host, null, parseParams(params), true);
    }

    private long loadLibrary(String params, SPlayerAgent agent) {
        long start = System.currentTimeMillis();
        long result = LOAD_FAILED;
        File libFile = SPlayerUpgradeManager.getInstance().getLibFile(context, LIB_NAME);
        // The downloaded library is tried first. A missing file or a failed load falls back to the
        // bundled one.
        if (libFile.exists()) {
            try {
                System.load(libFile.getAbsolutePath());
                result = LOAD_DATAS;
            } catch (Throwable t) {
                SceLog.error("[SceHelper.load] load " + libFile + " failed: " + t);
            }
        }
        if (result == LOAD_FAILED) {
            try {
                System.loadLibrary(LIB_NAME);
                result = LOAD_BUILTIN;
            } catch (Throwable t) {
                SceLog.error("[SceHelper.load] load bundled lib " + LIB_NAME + " failed: " + t);
            }
        }
        // soLoaded stays true even when the service then fails to start and the result becomes
        // LOAD_FAILED.
        soLoaded = result != LOAD_FAILED;
        if (soLoaded) {
            agent.init(params);
            // A handle of 0 or below means the service did not start.
            if (agent.serviceHandle <= 0) {
                SceLog.error("[SceHelper.load] SCE service not started, handle: " + agent.serviceHandle);
                result = LOAD_FAILED;
            }
        }
        SPlayerLog.log("SPlayerTag", "[SceHelper.load] result: " + result + ", cost: " + (System.currentTimeMillis() - start) + "ms");
        return result;
    }

    // uid, uuid, app_id and app_channel are read from here by the upgrade manager
    private static Map<String, String> parseParams(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        // A pair without '=' or with an empty key is dropped, and a repeated key keeps its last
        // value. For example, "app_id=7&uid=a%20b&x" gives app_id "7" and uid "a b".
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
