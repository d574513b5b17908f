package lib.app.core.http;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import common.app.core.net.HttpHelper;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain requests on the calling thread, through the app's HTTP client.
 */
public class HttpRequest {

    /**
     * GETs url with params (a query string, may be empty) appended, within the timeouts
     * (milliseconds). Gives the body, or null when the request fails or is not answered with 2xx.
     */
    public static byte[] get(String url, long connectTimeout, long readTimeout, String params) {
        if (!TextUtils.isEmpty(params)) {
            // The separator follows any existing query: "a?x=1" with "y=2" gives "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        try {
            Request request = new Request.Builder().url(url).build();
            // A per-call client built from the shared one, so it shares its connection pool. The
            // response is closed when the block ends.
            try (Response response = HttpHelper.getClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build().newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, gives null.
            return null;
        }
    }
}
