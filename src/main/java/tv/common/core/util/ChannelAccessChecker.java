package tv.common.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.live.Channel;
import api.live.ProgramOuterClass;
import common.app.core.net.HttpHelper;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers which programmes of a channel the viewer may watch, and fetches the programme guide of
 * a channel for a day from the backend ({@code /api/programs}, {@code Programs} bytes).
 */
public class ChannelAccessChecker {
    private static final ChannelAccessChecker INSTANCE = new ChannelAccessChecker();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ProgramOuterClass.Programs> guides = new HashMap<>();
    private Context context;

    public interface ProgramCallback {
        /** The day's programmes, or null when there is no guide. Called on the main thread. */
        void onPrograms(ProgramOuterClass.Programs programs);
    }

    public static ChannelAccessChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The guide of a channel for a day (0 today, -1 yesterday, ...); a day's guide is fetched once. */
    public void requestPrograms(Channel.PinDao channel, int dayOffset, ProgramCallback callback) {
        String key = channel.getPid() + "@" + dayOffset;
        ProgramOuterClass.Programs cached;
        synchronized (guides) {
            cached = guides.get(key);
        }
        if (cached != null) {
            callback.onPrograms(cached);
            return;
        }
        String url = ApiBuilder.getInstance().getConfig().url("/api/programs");
        if (url == null) {
            callback.onPrograms(null);
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("id", channel.getPid())
                .addQueryParameter("day", String.valueOf(dayOffset))
                .build();
        HttpHelper.enqueue(new Request.Builder().url(httpUrl).build(), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ProgramOuterClass.Programs programs = ProgramOuterClass.Programs.parseFrom(response.body().bytes());
                synchronized (guides) {
                    guides.put(key, programs);
                }
                main.post(() -> callback.onPrograms(programs));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("ChannelAccessChecker", "no guide for " + key + ": " + e.getMessage());
                main.post(() -> callback.onPrograms(null));
            }
        });
    }
}
