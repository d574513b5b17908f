package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A synchronous request: the subclass builds it from the parameters and reads the answer, or the
 * error (response null) when the request could not be made.
 */
public abstract class BaseLoader<P, R> {
    /**
     * One client is shared by all loaders, and with it its connection pool. 10 s to connect, 15 s
     * to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    protected abstract Request buildRequest(P... params);

    protected abstract R parseResponse(Response response, Exception error);

    /** Runs the request on the calling thread (not the main thread) and gives the parsed result. */
    public R start(P... params) {
        Request request;
        try {
            request = buildRequest(params);
        } catch (RuntimeException e) {
            // A failure while building the request reaches parseResponse the same way as a network
            // error, with a null response.
            return parseResponse(null, e);
        }
        // try-with-resources closes the response after parseResponse returns, so the body must be
        // read inside parseResponse.
        try (Response response = client.newCall(request).execute()) {
            return parseResponse(response, null);
        } catch (IOException e) {
            return parseResponse(null, e);
        }
    }
}
