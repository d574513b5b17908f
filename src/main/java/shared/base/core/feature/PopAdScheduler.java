package shared.base.core.feature;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.live.Advertisement;
import api.live.Channel.PGroup;
import api.live.Channel.PinDao;
import common.app.core.net.HttpHelper;
import d.n.a.b0.LogUtil;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Response;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.listener.ChannelEventListener;

/**
 * The pop-up ads the backend schedules for the playing channel: asked for once a channel plays,
 * each handed to the screen when its delay is up. Also keeps which ads are on screen now, so one
 * ad does not show twice at once.
 */
public class PopAdScheduler {
    private static PopAdScheduler instance;
    /**
     * Codes of the ads on screen now. The set is static and synchronized, so it is shared by every
     * caller.
     */
    private static final Set<String> SHOWN = Collections.synchronizedSet(new HashSet<>());

    private final List<Runnable> pending = new ArrayList<>();
    private Call call;
    private PinDao channel;
    private boolean requested;
    private FragmentManager fragmentManager;
    private ChannelEventListener listener;

    public static synchronized PopAdScheduler get(Context context) {
        if (instance == null) {
            instance = new PopAdScheduler();
        }
        return instance;
    }

    /**
     * Asks for the channel's ads, once per channel until reset; each goes to the listener after its
     * delay, unless the screen (its fragment manager) is gone by then.
     */
    public void request(FragmentManager fm, PinDao channel, ChannelEventListener listener) {
        if (channel == null) {
            return;
        }
        // The screen and listener are updated even when the request is skipped, so the latest
        // screen gets the ads.
        fragmentManager = fm;
        this.listener = listener;
        // The same channel, by pid, is not asked for twice until reset.
        if (requested && ChannelUtils.isSameChannel(channel, this.channel)) {
            return;
        }
        // The old channel's request and its unshown ads go first, so they cannot appear on the new
        // channel.
        cancel();
        this.channel = channel;
        requested = true;
        PGroup group = ChannelSession.getInstance().getGroupOf(channel);
        // A channel in no group is asked for with an empty group id.
        call = HttpHelper.enqueue(ApiBuilder.getInstance().buildAdRequest(channel.getPid(), group == null ? "" : group.getGId()),
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(Call c, Response response) throws IOException {
                        Advertisement.AdList list = Advertisement.AdList.parseFrom(response.body().bytes());
                        // The body is parsed on the callback thread and scheduled on the main
                        // thread.
                        ThreadUtil.getInstance().runOnMain(() -> {
                            // A response for a call since cancelled or replaced is dropped.
                            if (call == c) {
                                schedule(list.getAdsList());
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call c, IOException e) {
                        log("广告请求失败: " + e.getMessage());
                    }
                });
    }

    private void schedule(List<Advertisement.Ad> ads) {
        for (Advertisement.Ad ad : ads) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // The runnable removes itself, so pending holds only ads not yet due.
                    pending.remove(this);
                    // With no fragment manager known, the ad is still handed over.
                    if (listener != null && (fragmentManager == null || !fragmentManager.isDestroyed())) {
                        listener.onAdReady(ad);
                    }
                }
            };
            pending.add(show);
            // The delay is in seconds: 5 becomes 5000 ms. The long multiplier keeps large delays
            // from overflowing int.
            ThreadUtil.getInstance().postDelayed(show, ad.getDelay() * 1000L);
        }
    }

    /** Drops the request under way and the ads not shown yet. */
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        for (Runnable r : pending) {
            ThreadUtil.getInstance().removeCallbacks(r);
        }
        pending.clear();
    }

    /** Forgets the channel asked for, so the next request asks again. */
    public void reset() {
        requested = false;
        channel = null;
    }

    /** The rights changed: the ads of the channel are asked for again. */
    public void reload() {
        // The channel is saved because reset clears it.
        PinDao last = channel;
        if (last == null || listener == null) {
            return;
        }
        // Reset first, or request would skip the same channel.
        reset();
        request(fragmentManager, last, listener);
    }

    /** The stream failed: no more ads for now, and the ad's QR panel goes. */
    public void onStreamInvalid() {
        cancel();
        if (listener != null) {
            listener.onPopAdVisibility(false);
        }
    }

    /** An ad that is on screen already is not shown again. */
    public static boolean shouldSkip(Advertisement.Ad ad) {
        // A null ad is always skipped.
        return ad == null || SHOWN.contains(ad.getCode());
    }

    public static void setShown(boolean shown, Advertisement.Ad ad) {
        if (ad == null) {
            return;
        }
        if (shown) {
            SHOWN.add(ad.getCode());
        } else {
            SHOWN.remove(ad.getCode());
        }
    }

    public static void log(String msg) {
        LogUtil.print("PopAdScheduler", msg);
    }
}
