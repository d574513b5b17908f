/*
 * Keeps one statistics id, set by init, and adds it to each page_show event that the static
 * reportEvent uploads through the shared instance.
 */
package shared.base.analytics;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppContext;
import com.norrovex.base.data.DataUploader;

/**
 * Page statistics: which pages the viewer opens, under the app's statistics id.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();
    /**
     * Starts empty, and init maps a null id to empty, so events never carry null.
     */
    private volatile String appId = "";

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(String id) {
        appId = id == null ? "" : id;
    }

    public static void reportEvent(String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("appId", INSTANCE.appId);
        DataUploader.uploadUm(AppContext.context, "page_show", params);
    }
}
