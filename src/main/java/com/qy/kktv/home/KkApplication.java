package com.qy.kktv.home;

import android.app.Application;

import com.qy.kktv.home.utils.ChannelDataManager;

import app.common.base.AppContext;
import unnamed.ApiClient;

/**
 * The kktv build's Application. In this program the running Application is
 * StarrySkyLiveApplication, which calls {@link #init(Application)}; {@link #get()} hands the
 * kktv code whichever Application runs.
 */
public class KkApplication extends Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, so code that init reaches can already call get().
        instance = this;
        init(this);
    }

    /** The kktv code's process-wide start: its backend client and channel store. */
    public static void init(Application app) {
        ApiClient.getInstance().initService();
        ChannelDataManager.getInstance().init(app);
    }

    /** The running Application (this class's instance if it runs, else the program's own). */
    public static Application get() {
        if (instance != null) {
            return instance;
        }
        // When this class is not the running Application, instance stays null and the program's
        // context is used.
        return (Application) AppContext.context.getApplicationContext();
    }
}
