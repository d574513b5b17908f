package d.n.a.n;

import common.app.core.net.HttpHelper;
import okhttp3.OkHttpClient;

/**
 * The OkHttp client that Glide's network loads go through: the app's one client, so images share
 * its connection pool and settings.
 */
public class OkHttpProvider {

    /**
     * Nothing is built here; HttpHelper owns the client and its lifetime.
     */
    public static OkHttpClient get() {
        return HttpHelper.getClient();
    }
}
