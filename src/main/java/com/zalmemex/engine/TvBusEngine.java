/*
 * A process-wide wrapper around a TVCore that turns a stream URL into an hls playback address.
 * start hands the URL to the core and blocks for up to waitTimeout. Meanwhile the core's callbacks
 * arrive on tvListener, and onPrepared stores the address in hlsUrl and wakes the waiter through
 * lock. stop, func_stopGo and func_destroy stop the core and reset started, hlsUrl and the setup
 * flags. func_InitSdk and start use whatever context was last passed to init.
 */
package com.zalmemex.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.kol.DebugLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class TvBusEngine {

    private Object lock = new Object();
    private volatile String hlsUrl;
    private volatile boolean started;
    // 等待播放地址返回的超时时间(毫秒)
    private long waitTimeout = 5000L;
    private TVCore core = null;
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built engine to
     * other threads.
     */
    private static volatile TvBusEngine instance = null;
    // 是否已设置监听
    private boolean listenerSet = false;
    private Context context = null;
    private DebugLogger logger = DebugLogger.getInstance();
    // 是否调用过init类方法
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public static TvBusEngine getInstance() {
        if (instance == null) {
            synchronized (TvBusEngine.class) {
                if (instance == null) {
                    instance = new TvBusEngine();
                }
            }
        }
        return instance;
    }

    private void initListener() {
        if (core != null && !listenerSet) {
            core.setTVListener(tvListener);
            listenerSet = true;
        }
    }

    private void releaseLock() {
        try {
            synchronized (lock) {
                // This wakes every thread waiting in start. A notify sent before start begins
                // waiting is lost, and start then runs to its full timeout.
                lock.notifyAll();
            }
        } catch (Throwable e) {
        }
    }

    public void func_InitSdk() {
        try {
            // initialized is set only after both setup steps succeed, so a failure is logged and
            // the next call tries again.
            if (!initialized.get()) {
                TVCore.initCore(context);
                TvBusEngine.getInstance().init(context);
                initialized.set(true);
                logger.addLog("func_InitSdk==ok");
            }
        } catch (Throwable e) {
            logger.addLog("func_InitSdk==fail:" + Log.getStackTraceString(e));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    private TvListener tvListener = new TvListener() {
        @Override
        public void onInited(String data) {
        }

        @Override
        public void onStart(String data) {
        }

        @Override
        public void onPrepared(String data) {
            try {
                JSONObject json = new JSONObject(data);
                hlsUrl = json.optString("hls", null);
                // Only a non-empty address containing the text 127 wakes start early. Any other
                // value is stored, and start keeps waiting until its timeout before returning it.
                if (!TextUtils.isEmpty(hlsUrl) && hlsUrl.contains("127")) {
                    releaseLock();
                }
            } catch (Exception e) {
                LogUtil.v("tbsm:", Log.getStackTraceString(e));
                // A payload that fails to parse still wakes start, which then returns whatever
                // hlsUrl already held.
                releaseLock();
            }
        }

        @Override
        public void onInfo(String data) {
        }

        @Override
        public void onStop(String data) {
            clearCache();
        }

        @Override
        public void onQuit(String data) {
        }
    };

    /**
     * Resets initialized so func_InitSdk can run again (a new core gets the listener again). Waking
     * any waiting start() first lets it return before the core is destroyed.
     */
    public void func_destroy() {
        try {
            initialized.set(false);
            releaseLock();
            clearCache();
            stop("");
            if (core != null) {
                core.destroy();
            }
            core = null;
            listenerSet = false;
        } catch (Throwable e) {
        }
        // Runs outside the try, so started is cleared even when a step above threw.
        started = false;
    }

    /** Lets the next func_InitSdk set the engine up again (the screen calls it when it stops). */
    public void resetFlag() {
        initialized.set(false);
    }

    public void func_stopGo() {
        try {
            if (core != null) {
                core.stop();
            }
            // hlsUrl is left as is. A later stop call only clears it and returns false, because
            // started is already false.
            started = false;
        } catch (Throwable e) {
        }
    }

    /**
     * 保存上下文，创建TVCore并设置监听
     */
    public synchronized void init(Context ctx) {
        if (ctx != null) {
            this.context = ctx;
        }
        // Once the listener is attached, later calls only replace the stored context.
        if (listenerSet) {
            return;
        }
        if (core == null) {
            core = TVCore.getInstance(this.context);
        }
        initListener();
    }

    /**
     * 启动播放并等待返回hls地址，超时后返回当前地址
     */
    public synchronized String start(String url) {
        logger.addLog("start==" + url);
        if (!listenerSet) {
            init(context);
        }
        if (core == null) {
            core = TVCore.getInstance(this.context);
        }
        try {
            synchronized (lock) {
                // Only starts the core when it exists. started is set to true either way, so a
                // later stop() still clears the state. The core is started with lock held, so
                // an onPrepared from the engine's thread waits for the wait below to begin.
                if (core != null) {
                    core.start(url);
                }
                started = true;
                // wait releases only lock's monitor. This instance's monitor stays held, so stop
                // and init from other threads block until start returns. If no onPrepared arrives,
                // the result is null or an address left from an earlier start.
                lock.wait(waitTimeout);
            }
        } catch (InterruptedException e) {
        }
        logger.addLog("mWaitLock end:" + hlsUrl);
        return hlsUrl;
    }

    public synchronized boolean stop(String curHlsUrl) {
        hlsUrl = null;
        if (!started) {
            return false;
        }
        started = false;
        clearCache();
        if (core == null) {
            return false;
        }
        if (!TextUtils.isEmpty(curHlsUrl)) {
            if (core != null) {
                if (curHlsUrl.startsWith("tvbus://")) {
                    core.stop(0);
                } else if (curHlsUrl.startsWith("tvbus-")) {
                    int id = -1;
                    try {
                        id = Integer.parseInt(curHlsUrl.substring("tvbus-".length()));
                    } catch (Throwable e) {
                    }
                    core.stop(id);
                }
            }
        } else {
            if (core != null) {
                core.stop(0);
            }
        }
        return true;
    }

    private void clearCache() {
    }
}
