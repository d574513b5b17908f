package d.n.a.r;

import android.content.Context;

import com.system.miui.cool.iptv.R;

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
        config.baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * The shared configuration; its address is filled in by init, so a holder taken before init
     * sees it once init has run.
     */
    public Config getConfig() {
        return config;
    }

    public String getBaseUrl() {
        return config.baseUrl;
    }

    public static class Config {
        volatile String baseUrl;

        /** The backend address followed by path, or null while init has not run. */
        public String url(String path) {
            return baseUrl == null ? null : baseUrl + path;
        }
    }
}
