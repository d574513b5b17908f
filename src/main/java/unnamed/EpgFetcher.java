/*
 * Base for EPG fetchers: subclasses implement getEpg and can use these helpers to strip a URL
 * scheme and to fetch a response body with GET.
 */
package unnamed;

import android.content.Context;

import com.qy.kktv.home.utils.CodecUtil;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

public abstract class EpgFetcher {
    abstract public String getEpg(Context context, String key, String code, String date);

    String stripProtocol(String url) {
        if (CodecUtil.isBlank(url) || !url.contains("://")) {
            return url;
        }
        return url.split("://")[1];
    }

    String requestBody(String url, String userAgent, Map<String, String> headers) {
        HttpRequest request = HttpRequest.get(url);
        if (!CodecUtil.isBlank(userAgent)) {
            request = request.userAgent(userAgent);
        }
        if (headers != null) {
            for (Map.Entry<String, String> head : headers.entrySet()) {
                // Null entries and entries with a blank key or value are skipped.
                if (head != null && !CodecUtil.isBlank(head.getKey()) && !CodecUtil.isBlank(head.getValue())) {
                    request = request.header(head.getKey(), head.getValue());
                }
            }
        }
        // 5 second connect and 10 second read timeouts; body returns the response as text.
        return request.connectTimeout(5000).readTimeout(10000).body();
    }
}
