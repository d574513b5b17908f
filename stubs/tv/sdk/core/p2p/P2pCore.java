package tv.sdk.core.p2p;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the TV SDK's P2P engine (native code of the "vaci_pp" plugin, which cannot be
 * had). Like the engine it hands out a play address for each stream it is asked for and keeps
 * which streams run until they are stopped or the engine shuts down; it joins no peers: the
 * address is the backend's (setting api_base_url) P2P feed of that stream, which it would relay.
 */
public class P2pCore {
    private static final String TAG = "P2pCore";
    private final Context context;
    private final Set<String> streams = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile boolean running;
    private volatile long timeout;

    public P2pCore(Context context) {
        this.context = context;
    }

    public void init() {
        running = true;
        Log.i(TAG, "engine up for " + context.getPackageName());
    }

    /** The play address of the stream, or null while the engine is not up. */
    public String getPlayUrl(String streamId) {
        if (!running || streamId == null || streamId.isEmpty()) {
            return null;
        }
        streams.add(streamId);
        Log.i(TAG, "stream " + streamId + " (timeout " + timeout + " ms), running: " + streams);
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        String base = context.getString(id).replaceAll("/+$", "");
        return base + "/p2p/" + Uri.encode(streamId);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Stops the stream behind a play address. */
    public void stopStream(String url) {
        if (url != null) {
            streams.remove(Uri.decode(Uri.parse(url).getLastPathSegment()));
        }
    }

    public void shutdown() {
        running = false;
        streams.clear();
        Log.i(TAG, "engine down");
    }
}
