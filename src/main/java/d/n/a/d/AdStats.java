/*
 * Each record call uploads one "screen_ad_open" event through DataUploader with the app context,
 * carrying the ad's code under "adId"; callers share the instance from getInstance.
 */
package d.n.a.d;

import com.norrovex.base.data.DataUploader;

import java.util.HashMap;
import java.util.Map;

import api.live.Advertisement;
import app.common.base.AppContext;

/**
 * Reports that a screen ad was opened.
 */
public class AdStats {
    private static final AdStats INSTANCE = new AdStats();

    public static AdStats getInstance() {
        return INSTANCE;
    }

    public void record(Advertisement.ScreenAd ad) {
        Map<String, Object> data = new HashMap<>();
        data.put("adId", ad.getCode());
        DataUploader.uploadUm(AppContext.context, "screen_ad_open", data);
    }
}
