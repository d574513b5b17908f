/*
 * Keeps the province list for RegionManager: it loads the cached JSON at start and refreshes the
 * list from the backend on its own thread. Both paths parse through apply, which hands only a
 * non-empty list to RegionManager. The refresh saves the raw JSON only when apply accepted it, so
 * a bad answer does not replace the cached copy.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.home.utils.KeyValueStore;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.lekan.home.d.AreaEntity;

import java.util.List;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * The provinces of the region column: loadAreaData hands the last list to RegionManager,
 * updateAreaData fetches it from the backend (api/regions) in the background and keeps it.
 */
public class AreaDataManager {
    private static final AreaDataManager instance = new AreaDataManager();
    private static final String KEY_AREAS = "kk_area_data";

    public static AreaDataManager getInstance() {
        return instance;
    }

    public void loadAreaData() {
        KeyValueStore store = KeyValueStore.getInstance();
        if (store != null) {
            // An empty cache parses to null and is ignored, leaving RegionManager unchanged.
            apply(store.getString(KEY_AREAS, ""));
        }
    }

    public void updateAreaData() {
        new Thread(() -> {
            try {
                // Timeouts are 5 s to connect and 10 s to read; HttpRequest reports failures as
                // runtime exceptions, which are caught below.
                String json = HttpRequest.get(ApiClient.getDomain() + "/api/regions").connectTimeout(5000).readTimeout(10000).body();
                if (apply(json) && KeyValueStore.getInstance() != null) {
                    KeyValueStore.getInstance().saveString(KEY_AREAS, json);
                }
            } catch (RuntimeException e) {
                LogUtil.v("area data failed: " + e);
            }
        }, "kk-area").start();
    }

    private boolean apply(String json) {
        try {
            List<AreaEntity> areas = new Gson().fromJson(json, new TypeToken<List<AreaEntity>>() {
            }.getType());
            if (areas == null || areas.isEmpty()) {
                return false;
            }
            RegionManager.getInstance().setRegions(areas);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
