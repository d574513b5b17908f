package unnamed;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.AppConfig;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's switch that turns a build off: {@code GET <domain>/api/block?key=<key>} answers
 * {"code":0,"data":{"block":true|false}}. The last answer for a key is kept (AppConfig), so a
 * check on the main thread answers at once from it (not blocked until the backend has said so),
 * and each check asks the backend again in the background.
 */
public class BlockChecker {
    private static final String PREF_PREFIX = "block_app_";
    private static final BlockChecker instance = new BlockChecker();

    private final Set<String> asking = ConcurrentHashMap.newKeySet();

    public static BlockChecker getInstance() {
        return instance;
    }

    public boolean isBlockApp(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        refresh(key);
        // Answers from the stored value while the refresh started above may still be running, so a
        // change from the backend shows on a later call.
        return AppConfig.getInstance().getBoolean(PREF_PREFIX + key, false);
    }

    private void refresh(final String key) {
        // At most one request per key at a time. Calls made meanwhile only read the stored value.
        if (!asking.add(key)) {
            return;
        }
        new Thread(() -> {
            try {
                // The true argument URL-encodes the key as a query parameter.
                HttpRequest request = HttpRequest.get(ApiClient.getDomain() + "/api/block", true, "key", key)
                        .connectTimeout(5000).readTimeout(5000);
                // Non-2xx answers and answers without a data object leave the stored value as it
                // was.
                if (request.ok()) {
                    JSONObject data = new JSONObject(request.body()).optJSONObject("data");
                    if (data != null) {
                        AppConfig.getInstance().putBoolean(PREF_PREFIX + key, data.optBoolean("block", false));
                    }
                }
            } catch (Exception e) {
                // backend not reachable: the last answer stands
            } finally {
                // Cleared even on failure, so the next check can ask again.
                asking.remove(key);
            }
        }, "block-check").start();
    }
}
