package com.qy.kktv.home.utils;

import android.content.Context;

import com.qy.kktv.home.KkApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the kktv screen, sent to the app's analytics.
 */
public class StatsReporter {

    /** An event with one value. */
    public void sendEvent(String event, Object value) {
        Map<String, Object> params = new HashMap<>();
        // A Context is sent as its package name under "pkg" and is used to send the event.
        if (value instanceof Context) {
            params.put("pkg", ((Context) value).getPackageName());
            MobclickAgent.onEventObject((Context) value, event, params);
            return;
        }
        // Any other value, null included, is sent as text under "value".
        params.put("value", String.valueOf(value));
        MobclickAgent.onEventObject(KkApplication.get(), event, params);
    }

    /** An event with several values. */
    public void sendEvent(String event, Map<String, String> data, Context context) {
        // The map is copied to the Object-valued map the analytics call takes.
        MobclickAgent.onEventObject(context, event, new HashMap<String, Object>(data));
    }
}
