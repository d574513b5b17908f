/*
 * Plain service that refuses binding by returning null from onBind and, when created, only builds
 * a ServiceStarter with itself and starts it.
 */
package com.norrovex.base.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import d.n.a.w.ServiceStarter;

public class BaseService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        new ServiceStarter(this).start();
    }
}
