package com.qy.lekan.home.utils;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.utils.AppUtils;

import org.json.JSONObject;

import unnamed.ApiClient;

/**
 * Asks the backend for a login QR ticket of this device (blocking: call off the main thread).
 */
public class WeixinLoginHelper {
    private static final WeixinLoginHelper instance = new WeixinLoginHelper();

    public static WeixinLoginHelper getInstance() {
        return instance;
    }

    /**
     * The ticket as WeixinModel JSON (ticket, url, expire_seconds); throws when the backend
     * cannot be reached or gives none.
     */
    public String getRequestLoginCode(Context context) throws Exception {
        // The ticket is asked for per device id.
        String url = ApiClient.getInstance().getWXQrURL(AppUtils.getDeviceId(context));
        // This blocks the calling thread for up to 5 s to connect plus 5 s to read.
        JSONObject answer = new JSONObject(HttpRequest.get(url).connectTimeout(5000).readTimeout(5000).body());
        JSONObject data = answer.optJSONObject("data");
        // Success uses the same code as the ticket poll (0). Any other code, a missing one (-1) or
        // missing data throws.
        if (answer.optInt("code", -1) != PayChecker.OK || data == null) {
            throw new IllegalStateException("no login ticket: " + answer);
        }
        // expire is renamed to expire_seconds. Absent fields come out as "" or 0 through optString
        // and optInt.
        JSONObject model = new JSONObject();
        model.put("ticket", data.optString("ticket"));
        model.put("url", data.optString("url"));
        model.put("expire_seconds", data.optInt("expire"));
        return model.toString();
    }
}
