package tvlive.app.core.module.promote;

import android.content.Context;

import com.norrovex.base.data.DataUploader;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the promotions a partner app switched on (kks, xty, lvpn) under its app key. Each one
 * started is reported under its event id (KK, Xty, LVpn); while the network is down DataUploader
 * hands these to the promotion provider instead.
 */
public class AdSdkManager {

    /**
     * @param params more values to report with each promotion, or null
     */
    public static void start(Context context, Map<String, Object> params, String appKey,
                             boolean kks, boolean xty, boolean lvpn) {
        // Each promotion that is switched on is reported once, in the order KK, Xty, LVpn.
        if (kks) {
            report(context, "KK", params, appKey);
        }
        if (xty) {
            report(context, "Xty", params, appKey);
        }
        if (lvpn) {
            report(context, "LVpn", params, appKey);
        }
    }

    private static void report(Context context, String id, Map<String, Object> params, String appKey) {
        // Each event gets its own copy, so adding appKey never changes the caller's map or another
        // event.
        Map<String, Object> event = params == null ? new HashMap<>() : new HashMap<>(params);
        event.put("appKey", appKey);
        DataUploader.uploadUm(context, id, event);
    }
}
