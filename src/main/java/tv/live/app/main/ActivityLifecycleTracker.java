package tv.live.app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the set of the app's live activities, so the app can tell whether any screen of it is up.
 * An activity is counted once, however many times the tracker is registered.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Being a set, this counts an activity once even when the tracker is registered twice. It is
     * synchronized so that hasLiveActivity may be called from any thread.
     */
    private static final Set<Activity> LIVE = Collections.synchronizedSet(new LinkedHashSet<>());

    /** Whether any activity of the app exists (created and not yet destroyed). */
    public static boolean hasLiveActivity() {
        // Paused and stopped activities still count, since only destruction removes one.
        return !LIVE.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The set holds each activity until it is destroyed.
        LIVE.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LIVE.remove(activity);
    }
}
