/*
 * Extends KkApplication without changing startup, and on termination shuts down the shared
 * TvBusEngine through func_destroy.
 */
package com.qy.kktv.kol;

import android.content.Context;

import com.qy.kktv.home.KkApplication;
import com.zalmemex.engine.TvBusEngine;

public class KKApp extends KkApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        TvBusEngine.getInstance().func_destroy();
    }

}
