package d.n.a.j;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import api.live.Channel.PGroup;
import api.live.Channel.PinDao;
import common.app.core.net.HttpHelper;
import core.base.common.ad.AppSettings;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Response;
import shared.base.core.player.CurrentChannelState;
import shared.base.core.user.AdRepository;

/**
 * The viewer's rights on what plays now: which streams the plugin may switch to, and the walls and
 * dialogs the screen shows when the rights run out (through {@link Callback}). The backend answers
 * a channel's rights when it starts playing: a try-watch time for viewers without membership, a
 * rights warning image, whether the right key is off, a catch-up warning, whether a viewer without
 * membership may try its members' streams, and whether members' programmes of the channel are free
 * in its group.
 */
public class DocumentStore {
    private static final DocumentStore INSTANCE = new DocumentStore();

    /**
     * Stream address to the time, in epoch milliseconds, until which the fail-over skips it.
     */
    private final Map<String, Long> skippedStreams = new HashMap<>();
    /** "group/channel" pairs whose members' programmes are free. */
    private final Set<String> allowedChannels = new HashSet<>();
    /** Channels whose membership animation has played in this run. */
    private final Set<String> animated = new HashSet<>();
    /**
     * One Runnable object for every post, so removeCallbacks in cancel finds all the pending ones;
     * a new method reference would not match.
     */
    private final Runnable trialEnd = this::onTrialEnd;
    private Callback callback;
    private Call rightsCall;
    /**
     * -1 while the plugin has not switched stream by itself since the last reset.
     */
    private int actPosition = -1;
    private volatile boolean streamTry;
    private volatile boolean restricted;

    public interface Callback {
        void onVipRequired(boolean prompt);

        void onDismissDialogs();

        void onCountdown(int visibility);

        void onShowImage(String url);

        void onShowVipAnimation();

        void onRefresh();

        void onShiftReminder(int warnTime);
    }

    public static DocumentStore getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    /** The plugin found the stream at src unusable: it is skipped until the time has passed. */
    public void negativeNextStream(String src, long timeOutMilli) {
        // A repeated call replaces the deadline; e.g. at time T with 30000 the stream is skipped
        // until T + 30000.
        skippedStreams.put(src, System.currentTimeMillis() + timeOutMilli);
    }

    /** The plugin found only members' streams: the membership wall is shown. */
    public void setShowVipBg(boolean show) {
        if (show && callback != null) {
            callback.onVipRequired(true);
        }
    }

    /** The plugin switched to the stream at this position by itself. */
    public void actStream(int position) {
        actPosition = position;
    }

    /** A members' stream may be tried by a viewer without membership where the channel's rights say so. */
    public boolean canStreamActTry() {
        return AdRepository.getInstance().isVip() || streamTry;
    }

    /**
     * Whether the fail-over may switch to the stream at src: not while "换源开关" is off, nor while
     * the plugin has marked it unusable.
     */
    public boolean canSwitchTo(String src) {
        // The "换源开关" setting counts as on when it was never stored.
        if (!AppSettings.getInstance().getBoolean(AppSettings.KEY_SOURCE_SWITCH, true)) {
            return false;
        }
        Long until = skippedStreams.get(src);
        // The skip ends at the stored instant itself.
        return until == null || until <= System.currentTimeMillis();
    }

    /** Higher definitions than the one at this position are for members only. */
    public boolean nextHighDef(int position) {
        // With actPosition at -1 every non-negative position passes for a member.
        return AdRepository.getInstance().isVip() && position >= actPosition;
    }

    /** Whether the right key is off on what plays (no programme list, no purchase from it). */
    public boolean isRestricted() {
        return restricted;
    }

    /** Whether the viewer paid for membership; paid viewers get no ads. */
    public boolean isPaid() {
        return AdRepository.getInstance().isVip();
    }

    /** Whether members' programmes of the channel are free in the group. */
    public boolean isChannelAllowed(String channelId, String groupId) {
        return allowedChannels.contains(groupId + "/" + channelId);
    }

    /** The current channel of group started playing, shift seconds back (0 live): its rights apply. */
    public void onPlay(PGroup group, long shiftTime) {
        PinDao channel = CurrentChannelState.current;
        // Runs before the null check, so the last channel's request and trial timer end even when
        // nothing plays now.
        cancel();
        if (channel == null) {
            return;
        }
        // Without a group the request sends an empty gid and an allowance is kept under "/"
        // followed by the channel id.
        String groupId = group == null ? "" : group.getGId();
        rightsCall = HttpHelper.enqueue(ApiBuilder.getInstance().buildRightsRequest(channel.getPid(), groupId, shiftTime),
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        // The body is read here, before posting, so the main thread does no
                        // network reading.
                        String body = response.body().string();
                        ThreadUtil.getInstance().runOnMain(() -> {
                            // Only the newest request's answer applies: a later onPlay replaces
                            // rightsCall and reset clears it, so a late answer of an earlier call
                            // is dropped.
                            if (rightsCall == call) {
                                apply(channel, groupId, shiftTime, body);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    private void apply(PinDao channel, String groupId, long shiftTime, String body) {
        JSONObject data;
        try {
            data = new JSONObject(body).optJSONObject("data");
        } catch (JSONException e) {
            return;
        }
        if (data == null) {
            return;
        }
        // Membership is read once, so every decision on this answer uses the same state.
        boolean vip = AdRepository.getInstance().isVip();
        // Each answer replaces both flags; a missing key reads as false.
        restricted = data.optBoolean("restricted");
        streamTry = data.optBoolean("streamTry");
        // Allowances only build up during the run: entries are added here and nothing removes
        // them.
        if (data.optBoolean("allowed")) {
            allowedChannels.add(groupId + "/" + channel.getPid());
        }
        // Without a callback the rights are still stored, but no dialog, countdown or timer
        // starts.
        if (callback == null) {
            return;
        }
        String image = data.optString("image");
        if (!image.isEmpty()) {
            callback.onShowImage(image);
        }
        // tryWatch is in seconds; e.g. 300 ends the trial after 300000 ms. Members get no
        // countdown.
        int tryWatch = data.optInt("tryWatch");
        if (tryWatch > 0 && !vip) {
            callback.onCountdown(tryWatch);
            ThreadUtil.getInstance().postDelayed(trialEnd, tryWatch * 1000L);
        }
        int shiftWarn = data.optInt("shiftWarn");
        // The catch-up warning applies only to non-members playing shift seconds back; it posts
        // the same trialEnd, so with both times set two runs are queued and cancel removes both.
        if (shiftTime > 0 && shiftWarn > 0 && !vip) {
            callback.onShiftReminder(shiftWarn);
            ThreadUtil.getInstance().postDelayed(trialEnd, shiftWarn * 1000L);
        }
        // A members' channel, or one with a try-watch time, plays the animation for a member once
        // per channel in this run, as add gives false on repeats.
        boolean membersOnly = channel.getAccess() == CurrentChannelState.ACCESS_MEMBER || tryWatch > 0;
        if (vip && membersOnly && animated.add(channel.getPid())) {
            callback.onShowVipAnimation();
        }
    }

    /** The try-watch (or catch-up warning) time ran out: a viewer who became a member meanwhile plays on, others meet the wall. */
    private void onTrialEnd() {
        if (callback == null) {
            return;
        }
        callback.onCountdown(-1);
        if (AdRepository.getInstance().isVip()) {
            callback.onRefresh();
        } else {
            callback.onVipRequired(true);
        }
    }

    /** Another channel is chosen: the rights of the last one and their dialogs end. */
    public void reset() {
        // The allowances, the skipped streams and the played animations are kept across channels.
        cancel();
        restricted = false;
        streamTry = false;
        actPosition = -1;
        dismissAll();
    }

    /** Closes the rights dialogs. */
    public void dismissAll() {
        if (callback != null) {
            callback.onDismissDialogs();
        }
    }

    private void cancel() {
        // Removes both the try-watch and the catch-up runs still pending.
        ThreadUtil.getInstance().removeCallbacks(trialEnd);
        if (rightsCall != null) {
            // Clearing rightsCall makes the check in onSuccess drop an answer that arrives after
            // cancelling.
            rightsCall.cancel();
            rightsCall = null;
        }
    }
}
