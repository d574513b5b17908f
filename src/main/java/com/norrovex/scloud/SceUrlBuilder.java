package com.norrovex.scloud;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the request that stops a stream on the local SCE service (127.0.0.1:port).
 */
public class SceUrlBuilder {

    private final long port;
    private final String url;
    private final String channelId;
    private final String extra;

    public SceUrlBuilder(long port, String url, String channelId, String extra) {
        this.port = port;
        this.url = url;
        this.channelId = channelId;
        this.extra = extra;
    }

    public String build() {
        StringBuilder sb = new StringBuilder("http://127.0.0.1:");
        sb.append(port).append("/stop?url=").append(Uri.encode(url));
        if (!TextUtils.isEmpty(channelId)) {
            sb.append("&cid=").append(Uri.encode(channelId));
        }
        // extra is already a query string
        if (!TextUtils.isEmpty(extra)) {
            // Appended unencoded after '&', so extra must not begin with '&' itself.
            sb.append('&').append(extra);
        }
        return sb.toString();
    }
}
