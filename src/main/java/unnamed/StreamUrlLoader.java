package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.home.utils.AesUtil;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.lekan.home.d.KkVideoStream;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The play sources of a channel (api/streams?channelId=, an AES answer), in the order to try them.
 * A self-built channel's id is its own address and needs no request. Returns null when the
 * backend gives none.
 */
public class StreamUrlLoader extends BaseLoader<String, List<KkVideoStream>> {
    /**
     * Set by fetchBakCdn and never cleared, so every later request of this loader also goes to the
     * backup CDN.
     */
    private String bakCdnUrl;

    public StreamUrlLoader(Context context) {
    }

    /** The sources from the backup stream CDN of the start mode. */
    public List<KkVideoStream> fetchBakCdn(String channelId) {
        bakCdnUrl = BootModelHolder.getInstance().getBootModel().getStreamCdnUrl();
        return start(channelId);
    }

    @Override
    protected Request buildRequest(String... params) {
        String channelId = params[0];
        if (bakCdnUrl != null && !bakCdnUrl.isEmpty()) {
            // The id is appended to the backup address as it is, with no separator added.
            return ApiClient.getInstance().getChannelsRequestNewCdn(bakCdnUrl + channelId);
        }
        return ApiClient.getInstance().getStreamRequest(channelId);
    }

    @Override
    protected List<KkVideoStream> parseResponse(Response response, Exception error) {
        try {
            if (response == null || !response.isSuccessful()) {
                LogUtil.v("streams failed: " + (response == null ? error : response.code()));
                return null;
            }
            // The body is JSON whose "data" string holds the encrypted source list.
            String data = new JSONObject(response.body().string()).getString("data");
            String key = new ServerConfig().getKey_enter();
            String json = new String(AesUtil.decrypt(data.getBytes(), key.getBytes())).trim();
            List<KkVideoStream> streams = new Gson().fromJson(json, new TypeToken<List<KkVideoStream>>() {
            }.getType());
            // An empty list counts as none, so callers check only for null.
            return streams == null || streams.isEmpty() ? null : streams;
        } catch (Exception e) {
            LogUtil.v("streams failed: " + e);
            return null;
        }
    }

    /** A self-built channel (its id is its address) plays that address; others ask the backend. */
    @Override
    public List<KkVideoStream> start(String... params) {
        // With no params channelId is null and the call goes on to the base loader.
        String channelId = params.length == 0 ? null : params[0];
        // An id beginning with "http" plays as a single local stream with no request.
        if (channelId != null && channelId.startsWith("http")) {
            List<KkVideoStream> streams = new ArrayList<>();
            KkVideoStream stream = new KkVideoStream();
            stream.setUrl(channelId);
            stream.setId(channelId);
            stream.setLocalStream(true);
            streams.add(stream);
            return streams;
        }
        return super.start(params);
    }
}
