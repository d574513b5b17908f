/*
 * Sends an ad_click analytics event through DataUploader with the ad's code and the place where it
 * was shown.
 */
package common.app.core.util;

import com.norrovex.base.data.DataUploader;

import java.util.HashMap;
import java.util.Map;

import api.live.Advertisement;
import app.common.base.AppContext;

/**
 * Reports that the viewer opened an ad, with where it was shown.
 */
public class AdClickReporter {
    private static final AdClickReporter INSTANCE = new AdClickReporter();

    public static AdClickReporter getInstance() {
        return INSTANCE;
    }

    public void report(Advertisement.Ad ad, String position) {
        Map<String, Object> data = new HashMap<>();
        data.put("adId", ad.getCode());
        data.put("position", position);
        // The application-wide context is used rather than one passed in, so callers need no
        // activity.
        DataUploader.uploadUm(AppContext.context, "ad_click", data);
    }
}
