package com.system.miui.cool.iptv;

import android.app.Application;

import com.qy.kktv.miaokan.StarrySkyLiveApplication;

import org.robolectric.RuntimeEnvironment;

/** The test's Application, and a second instance started as Android starts one. */
final class RuntimeEnvironmentApp {
    static Application get() {
        return RuntimeEnvironment.getApplication();
    }

    static StarrySkyLiveApplication fresh() {
        // The base context is attached before onCreate, in the order Android uses.
        StarrySkyLiveApplication app = new StarrySkyLiveApplication();
        app.attachBaseContext(get().getBaseContext());
        app.onCreate();
        return app;
    }
}
