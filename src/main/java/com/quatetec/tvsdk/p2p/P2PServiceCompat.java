package com.quatetec.tvsdk.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.sdk.aidl.p2p.IP2PService;
import tv.sdk.core.p2p.P2pCore;

/**
 * Same binder interface as P2PService; its hasInited flag is separate, so each class inits its own
 * P2pCore once per service instance.
 */
public class P2PServiceCompat extends Service {
    public static volatile boolean hasInited = false;
    public P2pCore p2pCore;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Plugin", "P2PServiceCompat onBind");
        P2PServiceCompatBinder binder = new P2PServiceCompatBinder();
        // Init runs on the first bind of this instance only; later binds reuse its core.
        if (!hasInited) {
            Log.i("Plugin", "P2PServiceCompat Init p2p service");
            p2pCore.init();
            hasInited = true;
        }
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i("Plugin", "P2PServiceCompat onCreate");
        super.onCreate();
        // Created before any bind, since onCreate precedes onBind.
        this.p2pCore = new P2pCore(getApplicationContext());
    }


    @Override
    public void onDestroy() {
        Log.i("Plugin", "P2PServiceCompat onDestroy");
        p2pCore.shutdown();
        hasInited = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Plugin", "P2PServiceCompat onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("Plugin", "P2PServiceCompat onUnbind");
        return super.onUnbind(intent);
    }

    public class P2PServiceCompatBinder extends IP2PService.Stub {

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
            // hasInited is reset in onDestroy, so the next instance inits its own core.
            stopSelf();
        }
    }
}
