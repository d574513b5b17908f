/*
 * Registers activity lifecycle callbacks on the application so that Umeng's MobclickAgent is told
 * each time any activity resumes or pauses. The other lifecycle callbacks do nothing.
 */
package tv.common.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Hooks Umeng's session statistics into every screen: each activity reports its resume and pause,
 * as Umeng's analytics needs to count sessions and time on screen.
 */
public class UmengInitializer {

    public static void init(Context context) {
        // The cast needs the application context to be an Application. Activities that were
        // already resumed before this call are reported only from their next resume.
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MobclickAgent.onPause(activity);
            }

            // Left empty: the interface requires these callbacks, but only resume and pause are
            // reported.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
