package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Umeng push's TagManager (not served): tags are kept on the device for the
 * registered token; a call before registration fails.
 */
public class TagManager {
    private static final int MAX_TAGS = 1024;
    private final Set<String> tags = new LinkedHashSet<>();
    private String deviceToken;

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    /**
     * Calls back at once; Umeng awaits its server.
     */
    public void addTags(TCallBack callBack, String... newTags) {
        boolean ok = deviceToken != null;
        if (ok) {
            Collections.addAll(tags, newTags);
        }
        callBack.onMessage(ok, new ITagManager.Result(ok ? "ok" : "unregistered", MAX_TAGS - tags.size()));
    }
}
