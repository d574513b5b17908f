package d.n.a.r;

import android.content.Context;

import com.norrovex.core.util.SessionManager;
import com.system.miui.cool.iptv.R;

import okhttp3.HttpUrl;
import okhttp3.Request;
import shared.base.core.user.AdRepository;

/**
 * Builds the requests the app sends to its backend. The backend's address is the resource setting
 * {@code api_base_url}; it is read when init runs.
 */
public class ApiBuilder {
    private static final ApiBuilder INSTANCE = new ApiBuilder();

    private final Config config = new Config();

    public static ApiBuilder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String base = context.getString(R.string.api_base_url);
        // Every path starts with "/", so a trailing slash on the setting would otherwise give a
        // double slash.
        config.baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * The shared configuration; its address is filled in by init, so a holder taken before init
     * sees it once init has run.
     */
    public Config getConfig() {
        // Always the same object, which init fills in.
        return config;
    }

    public String getBaseUrl() {
        return config.baseUrl;
    }

    /**
     * The login QR for the viewer's session key (see AdRepository.getSessionId): a ticket, the
     * address the code shows, its expiry and polling interval.
     */
    public Request buildLoginRequest(String session, String scene, String location, String src) {
        return get("/api/user/qr/login", "session", session, "scene", scene, "location", location, "src", src);
    }

    /**
     * The pay QR of product code (empty: the backend's default product) for the session key, with
     * the ad session it is put down to.
     */
    public Request buildQrRequest(String session, String code, String location, String src) {
        // A null session or ad id is left out of the query.
        return get("/api/pay/qr", "session", session, "pcode", code, "location", location, "src", src,
                "sessionId", SessionManager.getSessionId(), "adId", SessionManager.getInstance().getAdId());
    }

    /** The logged-in viewer's web pay page for product code (an H5UrlInfo). */
    public Request buildH5Request(String code, String location, String src) {
        return get("/api/pay/h5", "token", AdRepository.getInstance().getSessionId(""), "pcode", code,
                "location", location, "src", src, "sessionId", SessionManager.getSessionId(),
                "adId", SessionManager.getInstance().getAdId());
    }

    /** Whether the QR with this ticket was scanned (a LoginInfo once it was). */
    public Request buildQrStatusRequest(String ticket) {
        return get("/api/user/qr/status", "ticket", ticket);
    }

    /** The profile and membership of the viewer with this login token. */
    public Request buildUserInfoRequest(String token) {
        return get("/api/user/info", "token", token);
    }

    public Request buildLogoutRequest(String token) {
        return get("/api/user/logout", "token", token);
    }

    /** The ads scheduled for a channel (an Advertisement.AdList). */
    public Request buildAdRequest(String channelId, String groupId) {
        // An empty groupId is still sent, as an empty gid; only null values are left out.
        return get("/api/ads", "pid", channelId, "gid", groupId);
    }

    /** The viewer's rights on a channel of a group, played shift seconds back (0: live). */
    public Request buildRightsRequest(String channelId, String groupId, long shift) {
        // shift goes out as decimal seconds.
        return get("/api/rights", "pid", channelId, "gid", groupId, "shift", String.valueOf(shift));
    }

    /** The products on sale (an api.market ProductList). */
    public Request buildProductRequest() {
        return get("/api/products");
    }

    /** A GET of the backend path with the name/value pairs given as query (null values left out). */
    private Request get(String path, String... params) {
        // init must have run: before it config.url gives null, and HttpUrl.get throws on null or
        // on an address it cannot parse.
        HttpUrl.Builder url = HttpUrl.get(config.url(path)).newBuilder();
        // Pairs are read two at a time; an odd last name without a value is left out.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.addQueryParameter(params[i], params[i + 1]);
            }
        }
        return new Request.Builder().url(url.build()).build();
    }

    public static class Config {
        /**
         * Volatile because init writes it and requests may be built on other threads.
         */
        volatile String baseUrl;

        /** The backend address followed by path, or null while init has not run. */
        public String url(String path) {
            return baseUrl == null ? null : baseUrl + path;
        }
    }
}
