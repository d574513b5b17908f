/*
 * Android service that exposes a P2pCore to clients through the IP2PService binder. onCreate
 * builds the core, the first onBind calls its init and sets the static hasInited flag, and later
 * binds return a new binder over the same core. The core is shut down in onDestroy and also by the
 * binder's shutdown, which then stops the service.
 */
package com.quatetec.tvsdk.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.sdk.aidl.p2p.IP2PService;
import tv.sdk.core.p2p.P2pCore;

public class P2PService extends Service {
    /**
     * 标记p2p服务是否已初始化，只在首次绑定时初始化；服务销毁时复位
     */
    public static volatile boolean hasInited = false;
    public P2pCore p2pCore;

    public P2PService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Plugin", "P2PService onBind");
        P2PServiceBinder binder = new P2PServiceBinder();
        // hasInited is static, so it is shared by every instance in the process, not kept per
        // instance.
        if (!hasInited) {
            Log.i("Plugin", "P2PService Init p2p service");
            p2pCore.init();
            hasInited = true;
        }
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i("Plugin", "P2PService onCreate");
        super.onCreate();
        // Android calls onCreate before onBind, so the core exists by the time onBind calls init.
        p2pCore = new P2pCore(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.i("Plugin", "P2PService onDestroy");
        p2pCore.shutdown();
        hasInited = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Plugin", "P2PService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("Plugin", "P2PService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Every method forwards to the enclosing service's core; remote calls arrive on binder
     * threads, not the main thread.
     */
    public class P2PServiceBinder extends IP2PService.Stub {

        @Override
        public String getPlayUrl(String streamid) {
            return p2pCore.getPlayUrl(streamid);
        }

        @Override
        public void setTimeout(long timeout) {
            p2pCore.setTimeout(timeout);
        }

        @Override
        public void stopStream(String url) {
            p2pCore.stopStream(url);
        }

        @Override
        public void ping() {
            //do nothing
        }

        @Override
        public void shutdown() {
            p2pCore.shutdown();
            // Stops the service after the core is shut down; its onDestroy clears hasInited, so
            // the next instance inits its own core on its first bind.
            stopSelf();
        }
    }
}
