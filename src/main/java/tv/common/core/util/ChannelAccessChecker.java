package tv.common.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.live.Channel;
import api.live.ProgramOuterClass;
import com.norrovex.core.util.AppConfig;
import common.app.core.net.HttpHelper;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.user.AdRepository;

/**
 * Answers which programmes of a channel the viewer may watch, and fetches the programme guide of
 * a channel for a day from the backend ({@code /api/programs}, {@code Programs} bytes).
 */
public class ChannelAccessChecker {
    private static final ChannelAccessChecker INSTANCE = new ChannelAccessChecker();

    /**
     * Network answers are posted through this handler so that their callbacks run on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Guides are keyed "pid@dayOffset", for example "42@-1" for yesterday. The map is filled from
     * the HTTP callback and read by callers, so every use locks it.
     */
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

    /**
     * What catching up on a programme of a channel asks for: 1 membership (a members' programme,
     * or any on a members' channel), 0 a login.
     */
    public int getPlayType(ProgramOuterClass.Program program, String channelId) {
        Channel.PinDao channel = ChannelSession.getInstance().findById(channelId);
        // A members' channel makes every programme on it need membership, whatever the programme's
        // own type.
        if (program.getPlayType() == 1 || ChannelUtils.isMemberChannel(channel)) {
            return 1;
        }
        return 0;
    }

    /**
     * What the viewer lacks to catch up on a programme of a channel, under the backend's switches:
     * 1 membership, -1 a login, 0 nothing.
     */
    public int checkAccess(ProgramOuterClass.Program program, String channelId) {
        Channel.PinDao channel = ChannelSession.getInstance().findById(channelId);
        // An unknown channel or a free channel never asks for anything.
        if (channel == null || ChannelUtils.isFreeChannel(channel)) {
            return 0;
        }
        AppConfig config = AppConfig.getInstance();
        AdRepository account = AdRepository.getInstance();
        // Membership is checked before login, so a viewer lacking both gets 1. Each check applies
        // only while its backend switch is on.
        if (getPlayType(program, channelId) == 1 && config.vipCheckEnabled && !account.isVip()) {
            return 1;
        }
        if (config.loginCheckEnabled && !account.isLoggedIn()) {
            return -1;
        }
        return 0;
    }

    /** The same programme: same name and times. */
    public static boolean isSameProgram(ProgramOuterClass.Program a, ProgramOuterClass.Program b) {
        // A null never matches, not even another null.
        return a != null && b != null && a.getStart() == b.getStart() && a.getEnd() == b.getEnd()
                && TextUtils.equals(a.getName(), b.getName());
    }

    /** The programme of a channel's guide on air at a time (unix seconds), from the guides fetched so far. */
    public ProgramOuterClass.Program findCached(Channel.PinDao channel, long time) {
        synchronized (guides) {
            for (Map.Entry<String, ProgramOuterClass.Programs> guide : guides.entrySet()) {
                // The "@" keeps pid 4 from matching the guides of pid 42.
                if (!guide.getKey().startsWith(channel.getPid() + "@")) {
                    continue;
                }
                for (ProgramOuterClass.Program p : guide.getValue().getProgramsList()) {
                    // The start is inclusive and the end exclusive, so at a boundary the later
                    // programme is found.
                    if (time >= p.getStart() && time < p.getEnd()) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** The guide of a channel for a day (0 today, -1 yesterday, ...); a day's guide is fetched once. */
    public void requestPrograms(Channel.PinDao channel, int dayOffset, ProgramCallback callback) {
        // For example, pid 42 and dayOffset -1 give the key "42@-1".
        String key = channel.getPid() + "@" + dayOffset;
        ProgramOuterClass.Programs cached;
        synchronized (guides) {
            cached = guides.get(key);
        }
        // A cached guide is answered at once, on the caller's thread.
        if (cached != null) {
            callback.onPrograms(cached);
            return;
        }
        String url = ApiBuilder.getInstance().getConfig().url("/api/programs");
        if (url == null) {
            // With no backend address the answer is no guide, given on the caller's thread.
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
                    // Only a parsed guide is cached, so a day that failed is requested again on
                    // the next call.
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
