package shared.base.core.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrovex.base.player.LiveHost;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.List;
import java.util.Map;

import api.live.Channel.PGroup;
import api.live.Channel.PinDao;
import d.n.a.u.LiveHostCallback;
import d.n.a.u.PlayController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.user.AdRepository;
import tv.common.core.util.ChannelConfig;

/**
 * The player of the home screen: which channel and group play, live or shifted back in time,
 * and what the screen hears about it. The TV SDK's plugin resolves a channel's streams and calls
 * back through LiveHost; the video itself plays in a {@link PlayController} in the screen's play
 * container.
 */
public class CurrentChannelState implements LiveHostCallback {
    /**
     * playState is static and follows the last start: STATE_SHIFT when shiftTime > 0, STATE_LIVE
     * otherwise, and STATE_IDLE after a stop.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LIVE = 1;
    public static final int STATE_SHIFT = 2;

    /** Access a channel asks for (its "access" field). */
    public static final int ACCESS_LOGIN = 1;
    public static final int ACCESS_MEMBER = 2;

    public static final String SETTINGS_PREFS_NAME = "settings.prefs";
    public static final String KEY_LAST_CHANNEL_ID = "last_channel_id";
    /** Extras of the launch intent naming the channel to start on: by id, number or name. */
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_CHANNEL_NUM = "channelNum";
    public static final String EXTRA_CHANNEL_NAME = "channelName";

    /**
     * These are static so other classes can read the playing channel (EventTracker does);
     * playChannelAt is the only place that writes them.
     */
    public static PinDao current;
    public static PGroup currentGroup;
    public static int playState = STATE_IDLE;

    public interface PlaybackListener {
        void onPlaybackPrepare();

        void onPlaybackStart();

        void onPlaybackPause();

        void onPlaybackResume();

        void onPlaybackStop();

        void onPlaybackRefresh();

        void onPlaybackRetry();

        void onPlayerBusy();

        void onNoChannel();

        void onLoginRequired();
    }

    public interface ChannelListener {
        void onChannelChanged(PinDao channel, boolean fromSwitch);

        void onChannelSwitched(PinDao channel);

        void onChannelOffline(PinDao channel, boolean isOffline);

        void onChannelChangedAndShow();
    }

    /** Told whether a channel switch happened. */
    public interface SwitchCallback {
        void onSwitched(boolean shown);
    }

    private final Activity activity;
    /**
     * Plugin callbacks may arrive off the main thread; ui() posts them through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlaybackListener playbackListener;
    private ChannelListener channelListener;
    private KeyEventListener keyEventListener;

    private long shiftTime;
    private boolean playing;
    private boolean enabled = true;
    private boolean hasVipStream;
    private String tipInfo;
    private String tippedChannel;

    /**
     * The controller fills the play container, and LiveHost is given it and this instance as its
     * callback, so plugin reports land in the overrides below.
     */
    public CurrentChannelState(Activity activity, RelativeLayout playContainer) {
        this.activity = activity;
        PlayController controller = new PlayController(activity);
        playContainer.addView(controller, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LiveHost.setPlayControl(controller);
        LiveHost.setLiveHostCallback(this);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setChannelListener(ChannelListener listener) {
        channelListener = listener;
    }

    public void setKeyEventListener(KeyEventListener listener) {
        keyEventListener = listener;
    }

    /**
     * Starts playing for a launch: the channel the intent names (by id, number or name), else the
     * last one played, else the backend's start channel, else the first of the list. The TV SDK's
     * plugin and the channel list are made ready first.
     */
    public void handleIntent(final Intent intent) {
        // A null intent counts as one with no extras, so the lookup falls through to the last
        // played channel.
        final Intent launch = intent == null ? new Intent() : intent;
        // The plugin is not initialised yet. Init it, then load the channel list, then start; the
        // list loads whatever code init reports.
        if (PluginManager.getPlugin() == null) {
            PluginManager.init(activity, ChannelConfig.isDebug(), false, LiveHost.class.getName(),
                    (code, msg) -> main.post(() -> ChannelSession.getInstance().load(activity, () -> startOn(launch))));
        } else if (ChannelSession.getInstance().getGroups().isEmpty()) {
            // The plugin is ready but no groups are loaded yet: load the list before looking
            // anything up.
            ChannelSession.getInstance().load(activity, () -> startOn(launch));
        } else {
            startOn(launch);
        }
    }

    private void startOn(Intent launch) {
        ChannelSession session = ChannelSession.getInstance();
        // The lookups run in order and stop at the first hit: intent id, number, name, then the
        // saved id, the backend start id, and finally the first channel.
        PinDao channel = session.findById(launch.getStringExtra(EXTRA_CHANNEL_ID));
        if (channel == null && !TextUtils.isEmpty(launch.getStringExtra(EXTRA_CHANNEL_NUM))) {
            try {
                // The number is trimmed before parsing, so " 12 " finds channel 12; a non-number
                // is skipped and the name is tried next.
                channel = session.findByNumber(Integer.parseInt(launch.getStringExtra(EXTRA_CHANNEL_NUM).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        if (channel == null) {
            channel = session.findByName(launch.getStringExtra(EXTRA_CHANNEL_NAME));
        }
        if (channel == null) {
            channel = session.findById(activity.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_LAST_CHANNEL_ID, null));
        }
        if (channel == null) {
            channel = session.findById(PluginManager.getStartChannelId(activity));
        }
        if (channel == null) {
            List<PinDao> all = session.getAllChannels();
            channel = all.isEmpty() ? null : all.get(0);
        }
        // With an empty list nothing plays and no listener is told.
        if (channel != null) {
            playChannel(channel, session.getGroupOf(channel));
        }
    }

    public void playChannel(PinDao channel, PGroup group) {
        playChannelAt(channel, group, 0);
    }

    /** Plays the channel shifted back to shift (unix seconds; 0 is live). */
    public void playChannelAt(PinDao channel, long shift) {
        playChannelAt(channel, null, shift);
    }

    private void playChannelAt(PinDao channel, PGroup group, long shift) {
        if (channel == null) {
            return;
        }
        // This compares against the previous channel before it is overwritten; replaying the same
        // channel, for example at another shift, keeps its tip state.
        boolean changed = !ChannelUtils.isSameChannel(channel, current);
        current = channel;
        currentGroup = group != null ? group : ChannelSession.getInstance().getGroupOf(channel);
        shiftTime = shift;
        // The members' stream tip state belongs to a channel, so it is dropped only on a real
        // change.
        if (changed) {
            hasVipStream = false;
            tipInfo = null;
        }
        // The id is saved on every play, shifts included, so the next launch starts on this
        // channel.
        activity.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST_CHANNEL_ID, channel.getPid()).apply();
        if (channelListener != null) {
            channelListener.onChannelChanged(channel, changed);
        }
        startPlay();
    }

    /** Plays the channel with this id shifted back to ts (unix seconds; 0 plays it live). */
    public void playShift(String channelId, long ts) {
        // An empty id means the current channel, and an unknown id also falls back to it; with no
        // current channel, nothing plays.
        PinDao channel = TextUtils.isEmpty(channelId) ? current : ChannelSession.getInstance().findById(channelId);
        playChannelAt(channel != null ? channel : current, null, ts);
    }

    private void startPlay() {
        PinDao channel = current;
        if (channel == null || !enabled) {
            return;
        }
        // The member check runs first, and isVip needs a login, so a guest on a member channel
        // gets onNoChannel rather than onLoginRequired.
        if (channel.getAccess() == ACCESS_MEMBER && !AdRepository.getInstance().isVip()) {
            stopPlay();
            if (playbackListener != null) {
                playbackListener.onNoChannel();
            }
            return;
        }
        if (channel.getAccess() == ACCESS_LOGIN && !AdRepository.getInstance().isLoggedIn()) {
            stopPlay();
            if (playbackListener != null) {
                playbackListener.onLoginRequired();
            }
            return;
        }
        // playing stays false until the plugin reports onPlay.
        playing = false;
        playState = shiftTime > 0 ? STATE_SHIFT : STATE_LIVE;
        if (playbackListener != null) {
            playbackListener.onPlaybackPrepare();
        }
        if (shiftTime > 0) {
            PluginManager.playTsChannel(channel.getPid(), shiftTime);
        } else {
            PluginManager.playChannel(channel.getPid());
        }
    }

    /** Holds the picture where it is (time-shift's pause); {@link #resume} goes on from there. */
    public void pause() {
        LiveHost.pause();
    }

    public void resume() {
        LiveHost.start();
    }

    /** Plays the current channel again, as it was (live or shifted). */
    public void replay() {
        startPlay();
    }

    /** The rights may have changed: plays the current channel again under them. */
    public void refresh() {
        if (playbackListener != null) {
            playbackListener.onPlaybackRefresh();
        }
        startPlay();
    }

    public void stopPlay() {
        // current is kept, so replay or setPlayerEnabled(true) starts the same channel again.
        playing = false;
        playState = STATE_IDLE;
        PluginManager.stopPlay();
    }

    /** A player switched off plays nothing until switched on again, which plays the current channel. */
    public void setPlayerEnabled(boolean enable) {
        enabled = enable;
        if (enable) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    /** The viewer logged in: what the login wall held back plays. */
    public void onLogin(Activity host) {
        // Replays the current channel under the new rights; host is not used.
        startPlay();
    }

    /**
     * Steps to the next or previous channel of the current group, going round at either end.
     */
    public void switchChannel(boolean next, SwitchCallback callback) {
        PGroup group = currentGroup;
        // With no current group, switching steps through the first group of the list.
        if (group == null && !ChannelSession.getInstance().getGroups().isEmpty()) {
            group = ChannelSession.getInstance().getGroups().get(0);
        }
        List<PinDao> channels = group == null ? null : group.getPsList();
        if (channels == null || channels.isEmpty()) {
            if (callback != null) {
                callback.onSwitched(false);
            }
            return;
        }
        int index = indexOf(channels, current);
        int n = channels.size();
        // The index wraps at both ends: with n = 5, previous from 0 gives (0 - 1 + 5) % 5 = 4, and
        // next from 4 gives 0. A channel not in the group goes to index 0.
        int target = index < 0 ? 0 : (index + (next ? 1 : -1) + n) % n;
        // Switching always plays live (shift 0).
        playChannelAt(channels.get(target), group, 0);
        if (callback != null) {
            callback.onSwitched(true);
        }
    }

    private static int indexOf(List<PinDao> channels, PinDao channel) {
        for (int i = 0; i < channels.size(); i++) {
            if (ChannelUtils.isSameChannel(channels.get(i), channel)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the current channel is the last of its group. */
    public boolean getLastChannel() {
        if (currentGroup == null || current == null) {
            return false;
        }
        List<PinDao> channels = currentGroup.getPsList();
        // The check compares against the group's last entry with ChannelUtils.isSameChannel; an
        // empty group gives false.
        return !channels.isEmpty() && ChannelUtils.isSameChannel(channels.get(channels.size() - 1), current);
    }

    /** BACK is the screen's when it has a wall or failure page up. */
    public boolean handleBack() {
        return keyEventListener != null && keyEventListener.consumeBackPress();
    }

    public boolean isPlaying() {
        return playing;
    }

    public PinDao getCurrentChannel() {
        return current;
    }

    public PGroup getCurrentGroup() {
        return currentGroup;
    }

    /** The channel the lists open on: the one playing. */
    public PinDao getSelectedChannel() {
        return current;
    }

    public long getShiftTime() {
        return shiftTime;
    }

    /** A tip is due once per channel when it has a members' stream the viewer lacks. */
    public boolean shouldShowTip() {
        // The tip is due only when the plugin reported a members' stream, the viewer is not a
        // member, and it was not already shown for this pid.
        return hasVipStream && !AdRepository.getInstance().isVip() && current != null
                && !TextUtils.equals(tippedChannel, current.getPid());
    }

    /** The tip's text; asking for it counts it as shown for the current channel. */
    public String getTipInfo() {
        // This call has a side effect: shouldShowTip turns false for this channel until the
        // channel changes.
        tippedChannel = current == null ? null : current.getPid();
        return tipInfo;
    }

    // ------------------------------------------------------------ what the plugin reports

    private void ui(Runnable r) {
        // On the main thread the update runs at once, keeping its order with the caller; otherwise
        // it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    @Override
    public void onPlay() {
        ui(() -> {
            playing = true;
            if (playbackListener != null) {
                playbackListener.onPlaybackStart();
            }
        });
    }

    @Override
    public void onBufferStart() {
        ui(() -> {
            if (playbackListener != null) {
                playbackListener.onPlaybackPause();
            }
        });
    }

    @Override
    public void onBufferEnd() {
        ui(() -> {
            if (playbackListener != null) {
                playbackListener.onPlaybackResume();
            }
        });
    }

    /**
     * A bad stream stops playback, then asks the channel UI to show itself.
     */
    @Override
    public void onStreamInvalid() {
        ui(() -> {
            playing = false;
            if (playbackListener != null) {
                playbackListener.onPlaybackStop();
            }
            if (channelListener != null) {
                channelListener.onChannelChangedAndShow();
            }
        });
    }

    @Override
    public void onObtainStreamsFail() {
        onStreamInvalid();
    }

    @Override
    public void onStopPlayback() {
        ui(() -> {
            playing = false;
            if (playbackListener != null) {
                playbackListener.onPlaybackStop();
            }
        });
    }

    @Override
    public void onStopped() {
        ui(() -> {
            // Stops only mark the player idle when no onPlay has come since, so a late stop does
            // not idle a newly started channel.
            if (!playing) {
                playState = STATE_IDLE;
            }
        });
    }

    @Override
    public void onStreamLimited() {
        ui(() -> {
            if (playbackListener != null) {
                playbackListener.onPlayerBusy();
            }
        });
    }

    @Override
    public void onPlayTimeShiftFail() {
        ui(() -> {
            // shiftTime is cleared before startPlay, so a failed shift falls back to playing live.
            shiftTime = 0;
            if (playbackListener != null) {
                playbackListener.onPlaybackRetry();
            }
            startPlay();
        });
    }

    @Override
    public void nextChannel() {
        // The plugin asks for the next channel; no one needs to hear whether it switched.
        ui(() -> switchChannel(true, null));
    }

    @Override
    public void showPayInfo() {
        ui(() -> {
            stopPlay();
            if (playbackListener != null) {
                playbackListener.onNoChannel();
            }
        });
    }

    @Override
    public void setIsHighStream(int value, boolean needShowDefText, boolean needRestart) {
        // Only needRestart is acted on; value and needShowDefText change nothing here.
        if (needRestart) {
            ui(this::startPlay);
        }
    }

    @Override
    public void onHasVipStream(boolean hasVip, String searchText) {
        ui(() -> {
            hasVipStream = hasVip;
            tipInfo = searchText;
        });
    }

    @Override
    public void onVipStatus(boolean hasVip, boolean isLogin, String searchText) {
        // Handled like onHasVipStream; isLogin plays no part.
        onHasVipStream(hasVip, searchText);
    }

    @Override
    public void onNegativeChangeStream(int curPos) {
        ui(() -> {
            if (channelListener != null) {
                channelListener.onChannelSwitched(current);
            }
        });
    }

    @Override
    public void onNextProgram(Map<String, String> streams, long programId) {
        ui(() -> {
            if (playbackListener != null) {
                playbackListener.onPlaybackRefresh();
            }
        });
    }

    @Override
    public void onPlayDefaultStreams(Map<String, String> streams) {
        ui(this::startPlay);
    }

    @Override
    public void updateShiftPlayTime(long timeShiftTs) {
        // The plugin reports the shift position as it plays, and getShiftTime follows it.
        ui(() -> shiftTime = timeShiftTs);
    }
}
