/*
 * Collects analytics events as small JSON objects and posts them to the stats server's /api/stats
 * path. upload adds each event to a shared pending list. Once ten are waiting, or the caller asks
 * for an immediate report, the whole list is copied into one JSON array, cleared and sent. flush
 * sends whatever is left. init must run first: until it supplies the config, send has no URL and
 * posts nothing.
 */
package tv.common.core.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.app.core.net.HttpHelper;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends analytics events to the app's stats server. Events wait in a batch that goes out when it
 * is full or when an event asks to be reported at once.
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();
    private static final int BATCH_SIZE = 10;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final List<JSONObject> pending = new ArrayList<>();
    private ApiBuilder.Config config;

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApiBuilder.Config apiConfig) {
        config = apiConfig;
    }

    /**
     * Each event becomes {"id": id, "params": {...}}; if it cannot be built, it is dropped and
     * nothing is queued.
     */
    public void upload(String id, Map<String, Object> params, boolean report) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", id);
            event.put("params", new JSONObject(params));
        } catch (Exception e) {
            return;
        }
        JSONArray batch;
        synchronized (pending) {
            pending.add(event);
            // Example: with nine events waiting and report false, the tenth makes the size 10 and
            // all ten go out. With report true, every waiting event goes out together with this
            // one.
            if (!report && pending.size() < BATCH_SIZE) {
                return;
            }
            // The batch is copied and cleared under the lock and sent outside it, so the request
            // is not made while other threads wait to add events.
            batch = new JSONArray(pending);
            pending.clear();
        }
        send(batch);
    }

    /** Sends the events still waiting in the batch. */
    public void flush() {
        JSONArray batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new JSONArray(pending);
            pending.clear();
        }
        send(batch);
    }

    private void send(JSONArray batch) {
        // Before init, or when the config yields no URL, the batch is not posted.
        String url = config == null ? null : config.url("/api/stats");
        if (url == null) {
            return;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, batch.toString())).build();
        HttpHelper.enqueue(request, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed post is only logged; the batch is not queued again.
                Log.w("StatsManager", "stats not sent: " + e.getMessage());
            }
        });
    }
}
