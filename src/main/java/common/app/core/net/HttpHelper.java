/*
 * Holds one lazily built OkHttp client with fixed connect and read timeouts and an interceptor
 * that can log each exchange, and sends requests through it asynchronously. Answers reach an
 * HttpCallback, which turns non-2xx responses into failures and closes every response once the
 * handler returns.
 */
package common.app.core.net;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client and the callback type its requests answer to.
 */
public class HttpHelper {
    private static volatile OkHttpClient client;
    private static volatile boolean logging;

    /**
     * Builds a fresh client, replacing any one that getClient made earlier.
     */
    public static void init(Context context) {
        client = build();
    }

    /** Logs each request's method, address and answer code when set. */
    public static void setLogging(boolean enabled) {
        logging = enabled;
    }

    public static OkHttpClient getClient() {
        // Double-checked locking on the volatile field: the second check inside the lock stops
        // another thread from building a second client after the first one has.
        if (client == null) {
            synchronized (HttpHelper.class) {
                if (client == null) {
                    client = build();
                }
            }
        }
        return client;
    }

    private static OkHttpClient build() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    // The flag is read on every request, so setLogging takes effect on the next
                    // exchange without rebuilding the client.
                    if (logging) {
                        Log.d("HttpHelper", request.method() + " " + request.url() + " -> " + response.code());
                    }
                    return response;
                })
                .build();
    }

    public static Call enqueue(Request request, HttpCallback callback) {
        Call call = getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Answers on OkHttp's thread; a failed request or an answer that is not 2xx goes to onFailure.
     */
    public abstract static class HttpCallback implements Callback {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                onSuccess(call, response);
            } finally {
                // Closing here covers both branches, so onSuccess must read the body before it
                // returns and must not keep the response.
                response.close();
            }
        }

        public abstract void onSuccess(Call call, Response response) throws IOException;

        @Override
        public abstract void onFailure(Call call, IOException e);
    }
}
