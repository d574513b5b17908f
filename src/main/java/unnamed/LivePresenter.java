package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.offline.OfflineManager;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.view.KkLiveView;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.KPlaySource;
import com.qy.lekan.home.d.KkDecoderType;
import com.qy.lekan.home.d.KkVideoStream;
import com.qy.lekan.home.d.KkViewType;
import com.qy.lekan.home.d.Offline;
import com.zalmemex.engine.TvBusEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the live screen's channels: the start channel, zapping through the current category (and
 * on into the next or previous one), a channel picked by number, the menu or a voice command, and
 * time-shifted programmes. A channel's sources come from the stream loader and are tried in turn
 * through the source plugin (PlaySourceManager, which also runs TVBus links); a source that fails
 * or does not start within the load timeout gives way to the next, and when none plays the screen
 * shows its "can't play" tip, whose text this presenter gives.
 */
public class LivePresenter implements TipsInfo, LoadTimeoutListener {
    /** The source string last played, which the remote-play service plays again. */
    public static final String KEY_LAST_URL = "LAST_URL_LINK_V1";
    /** The settings' decoder (KkDecoderType code, hardware by default). */
    public static final String KEY_DECODE_TYPE = "kk_decode_type";
    /** The settings' picture size (KkViewType code). */
    public static final String KEY_SCREEN_RATIO = "kk_screen_ratio";
    /** The settings' source memory: a channel starts on the source it last played. */
    public static final String KEY_SOURCE_MEMORY = "kk_source_memory";
    /**
     * This prefix plus the channel's EPG id stores the index of the source that last started. For
     * example, "kk_source_of_cctv1" → 2.
     */
    private static final String KEY_SOURCE_OF = "kk_source_of_";

    /**
     * These are static, so every presenter shares them and they outlive any one presenter; the
     * static getters hand them to other screens.
     */
    private static DataChannel currentPlayChannel;
    private static DataType currentCategory;
    private static List<DataChannel> currentChannelList;

    private final PlayerListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so resolves and stops run in the order they were queued. A stop queued by
     * stopPlayer always runs before the resolve of the next source.
     */
    private final ExecutorService resolver = Executors.newSingleThreadExecutor();
    private final LoadTimeoutHandler timeoutHandler;

    private SurfaceView surfaceView;
    private IjkMediaPlayer player;
    private List<DataType> categorys;
    private List<DataChannel> channels;
    private DataType startCategory;
    private DataChannel startChannel;
    private KPlaySource startSource;

    /** Counts the plays; the work of an older play that finishes late is dropped. */
    private int playId;
    private List<KkVideoStream> streams = new ArrayList<>();
    private int streamIndex;
    private String playingSource;
    /** Start (ms) of the programme played time-shifted, 0 when playing live. */
    private long shiftTime;

    /** What the screen does for the player. */
    public interface PlayerListener {
        Context getContext();

        KkLiveView getLiveView();

        void onPlay();

        void onChangChannel(DataChannel channel);

        void showLoading();

        void hideLoading();

        void showLogin(DataChannel channel);

        void hideLogin();

        void showOffline(Offline.DataBean offline);

        void hideOffline();

        void showPlayBill(DataChannel channel);

        void showShopBanner(DataChannel channel);

        void showTipCanNotPlay();

        void noNextChannel();

        void noPreChannel();
    }

    public LivePresenter(PlayerListener listener) {
        this.listener = listener;
        this.timeoutHandler = new LoadTimeoutHandler(this);
    }

    public static DataChannel getCurrentPlayChannel() {
        return currentPlayChannel;
    }

    public static DataType getmCurrentCategory() {
        return currentCategory;
    }

    public static void setCurrentCategory(DataType category) {
        currentCategory = category;
        if (category != null) {
            // The channel list follows the category. A null category keeps the old list.
            currentChannelList = ChannelDataManager.getInstance().getDataTypeList(category);
        }
    }

    public static void setCurrentChannelList(List<DataChannel> channelList) {
        currentChannelList = channelList;
    }

    /** A channel of a radio ("广播") category: the screen shows its radio view over the picture. */
    public static boolean isRadioChannel(DataChannel channel) {
        if (channel == null) {
            return false;
        }
        DataType type = ChannelDataManager.getInstance().getDataType(channel.getCateIdParent());
        return type != null && type.getCateName() != null && type.getCateName().contains("广播");
    }

    /** Sets up the picture and the TVBus engine that TVBus sources play through. */
    public void initPlayer() {
        Context context = listener.getContext();
        TvBusEngine.getInstance().init(context);
        // The engine must be set up before any TVBus source is resolved.
        TvBusEngine.getInstance().func_InitSdk();
        KkLiveView liveView = listener.getLiveView();
        // The surface is added once and reused on later calls. Without a live view there is no
        // picture until this is called again.
        if (liveView != null && surfaceView == null) {
            surfaceView = new SurfaceView(liveView.getContext());
            liveView.getPlayerView().addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void initEpgData(List<DataType> types, List<DataChannel> channels) {
        this.categorys = types;
        this.channels = channels;
    }

    /** The start channel the loader chose, with its first source if already resolved. */
    public void initChannel(DataType type, DataChannel channel, KPlaySource source) {
        startCategory = type;
        startChannel = channel;
        startSource = source;
    }

    /** Plays the start channel (the first channel when the loader chose none). */
    public void initPlayback() {
        DataChannel channel = startChannel;
        if (channel == null && channels != null && !channels.isEmpty()) {
            channel = channels.get(0);
        }
        if (channel == null) {
            return;
        }
        // The start category is used only if no category was chosen yet; the static one can
        // survive from an earlier presenter.
        if (currentCategory == null && startCategory != null) {
            setCurrentCategory(startCategory);
        }
        play(channel, startSource);
        // The resolved source is used only for this first play; later plays resolve again.
        startSource = null;
    }

    public List<DataType> getCategorys() {
        return categorys;
    }

    public DataChannel getCurrentChannel() {
        return currentPlayChannel;
    }

    public DataChannel getChannelByNum(int num) {
        return ChannelDataManager.getInstance().getChannelByNum(num);
    }

    public long getShiftTime() {
        return shiftTime;
    }

    public void playChannel(DataChannel channel) {
        play(channel, null);
    }

    /** Plays a channel live; its category becomes the current one unless it is already in it. */
    public void playLiveChannel(DataChannel channel) {
        if (channel == null) {
            return;
        }
        shiftTime = 0;
        // Matches the channel with List.contains, so it depends on DataChannel equality.
        if (currentChannelList == null || !currentChannelList.contains(channel)) {
            DataType type = ChannelDataManager.getInstance().getDataTypeByDataChannel(channel, 0);
            if (type != null) {
                setCurrentCategory(type);
            }
        }
        play(channel, null);
    }

    /**
     * Plays a programme of the channel from its start (ms) instead of live: the stream address
     * carries the start as "ts" (seconds), as the backend's catch-up addresses do.
     */
    public void playShiftTimeChannel(DataChannel channel, long startTime, long endTime) {
        if (channel == null) {
            return;
        }
        shiftTime = startTime;
        play(channel, null);
    }

    /** Back to live on the current channel (leaving time-shift, or after logging in). */
    public void resetPlay() {
        shiftTime = 0;
        if (currentPlayChannel != null) {
            play(currentPlayChannel, null);
        }
    }

    /**
     * The next (step 1) or previous (step -1) channel of the current category; past its end the
     * first channel of the next category (or the last of the previous one).
     */
    public void switchChannel(int step) {
        List<DataChannel> list = currentChannelList;
        DataChannel current = currentPlayChannel;
        // Gives -1 when there is no list, no current channel, or the channel isn't in the list;
        // that jumps to another category. For example, index 4 of 5 with step 1 also jumps.
        int index = list == null || current == null ? -1 : list.indexOf(current);
        DataChannel next = null;
        if (index >= 0 && index + step >= 0 && index + step < list.size()) {
            next = list.get(index + step);
        } else if (currentCategory != null) {
            ChannelDataManager data = ChannelDataManager.getInstance();
            DataType type = step > 0 ? data.getNextType(currentCategory) : data.getPreType(currentCategory);
            List<DataChannel> typeChannels = type == null ? null : data.getDataTypeList(type);
            if (typeChannels != null && !typeChannels.isEmpty()) {
                setCurrentCategory(type);
                // Uses exactly the list that was just checked to be non-empty.
                setCurrentChannelList(typeChannels);
                next = step > 0 ? typeChannels.get(0) : typeChannels.get(typeChannels.size() - 1);
            }
        }
        if (next == null) {
            if (step > 0) {
                listener.noNextChannel();
            } else {
                listener.noPreChannel();
            }
            return;
        }
        shiftTime = 0;
        play(next, null);
    }

    private void play(DataChannel channel, KPlaySource resolved) {
        if (channel == null) {
            return;
        }
        // Each play gets a new id. Any resolver work or callback carrying an older id is dropped.
        final int id = ++playId;
        // The old player and source stop first, so they don't keep running behind the offline or
        // login tips that may end this play.
        stopPlayer();
        currentPlayChannel = channel;
        AppConfig.getInstance().putValue("last_play_channel_id", channel.getEpgId());
        listener.onChangChannel(channel);
        listener.hideOffline();
        listener.showPlayBill(channel);
        listener.showShopBanner(channel);
        Offline.DataBean offline = OfflineManager.getInstance().getOffline(channel);
        // Offline means it has begun and has not ended, where an end of 0 or less means
        // open-ended. For example, begin 1000 and end 0 stays offline from 1000 on.
        if (offline != null && offline.getBeginTime() <= System.currentTimeMillis()
                && (offline.getEndTime() <= 0 || offline.getEndTime() > System.currentTimeMillis())) {
            listener.showOffline(offline);
            return;
        }
        // A VIP channel waits for login; resetPlay replays it afterwards.
        if (channel.isVip() && !UserHelper.getInstance().isLogin()) {
            listener.showLogin(channel);
            return;
        }
        listener.hideLogin();
        listener.showLoading();
        final Context context = listener.getContext();
        // Loading the source list runs on the resolver thread, and the result is posted back to
        // the main thread.
        resolver.execute(() -> {
            List<KkVideoStream> found = null;
            try {
                found = new StreamUrlLoader(context).start(channel.getId(), channel.getChannelName());
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            // A failed load becomes an empty list, which goes straight to the "can't play" tip.
            final List<KkVideoStream> list = found == null ? new ArrayList<>() : found;
            main.post(() -> {
                if (id != playId) {
                    return;
                }
                streams = list;
                streamIndex = -1;
                // Only a remembered index above 0 and inside the list counts. For example, 2 of 4
                // sources sets the index to 1, and nextStream opens source 2.
                int remembered = AppConfig.getInstance().getBoolean(KEY_SOURCE_MEMORY, true)
                        ? AppConfig.getInstance().getInt(KEY_SOURCE_OF + channel.getEpgId(), 0) : 0;
                if (remembered > 0 && remembered < list.size()) {
                    streamIndex = remembered - 1;
                    nextStream(id);
                } else if (resolved != null && !list.isEmpty()) {
                    streamIndex = 0;
                    open(id, list.get(0).getUrl(), resolved);
                } else {
                    nextStream(id);
                }
            });
        });
    }

    /** Resolves the next source of the channel off the main thread and opens it. */
    private void nextStream(final int id) {
        stopPlayer();
        final int index = ++streamIndex;
        // Past the last source the tip shows, and streamIndex stays equal to the list size.
        if (index >= streams.size()) {
            cannotPlay();
            return;
        }
        final String source = streams.get(index).getUrl();
        resolver.execute(() -> {
            KPlaySource resolved = null;
            try {
                resolved = PlaySourceManager.getInstance().parse(source);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            final KPlaySource playSource = resolved;
            main.post(() -> {
                if (id != playId) {
                    return;
                }
                // A source that doesn't resolve is skipped. The retry goes through a main-thread
                // post, so the stack doesn't grow.
                if (playSource == null) {
                    LogUtil.v("LivePresenter", "source not resolved: " + source);
                    nextStream(id);
                } else {
                    open(id, source, playSource);
                }
            });
        });
    }

    private void open(final int id, String source, KPlaySource playSource) {
        playingSource = source;
        // Recorded before the source starts, so a source that fails is still the last one kept.
        AppConfig.getInstance().putValue(KEY_LAST_URL, source);
        // Captured now so the index saved on prepare is this source's index, even if streamIndex
        // moves on.
        final int index = streamIndex;
        String url = playSource.getUrl();
        if (shiftTime > 0) {
            // The start goes from ms to seconds, e.g. 3,600,000 gives "ts=3600". It uses "&" when
            // the address already has a query.
            url += (url.contains("?") ? "&" : "?") + "ts=" + shiftTime / 1000;
        }
        final IjkMediaPlayer p = new IjkMediaPlayer();
        player = p;
        // Only SOFTWARE turns mediacodec off; every other code, including the default 1, uses it.
        KkDecoderType decoder = KkDecoderType.valueOf(AppConfig.getInstance().getInt(KEY_DECODE_TYPE, 1));
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", decoder == KkDecoderType.SOFTWARE ? 0 : 1);
        p.setOnPreparedListener(mp -> {
            // Callbacks from a player that was since released or replaced fail this check and are
            // ignored.
            if (mp != player) {
                return;
            }
            timeoutHandler.endLoadTimer();
            if (playSource.getSeekTime() > 0) {
                // The seek time is in seconds; seekTo takes ms.
                p.seekTo(playSource.getSeekTime() * 1000L);
            }
            p.start();
            if (currentPlayChannel != null) {
                // The index is remembered only once the source has actually prepared.
                AppConfig.getInstance().putValue(KEY_SOURCE_OF + currentPlayChannel.getEpgId(), index);
            }
            applyScreenRatio();
            listener.hideLoading();
            listener.onPlay();
        });
        p.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                LogUtil.v("LivePresenter", "play error " + what + "/" + extra + " on " + playingSource);
                nextStream(id);
            }
            // Returning true marks the error handled, so completion isn't reported too.
            return true;
        });
        p.setOnInfoListener((mp, what, extra) -> {
            if (mp == player && what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.showLoading();
            } else if (mp == player && what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.hideLoading();
            }
            return true;
        });
        // An ending stream counts as a failure and moves on to the next source.
        p.setOnCompletionListener(mp -> {
            if (mp == player) {
                nextStream(id);
            }
        });
        // The timer starts before opening, so a source stuck in setDataSource or prepare also
        // times out.
        timeoutHandler.reloadTimeConfig(source);
        timeoutHandler.beginLoadTimer();
        try {
            p.setDataSource(listener.getContext(), Uri.parse(url), playSource.getExtraInfo());
            if (surfaceView != null) {
                p.setDisplay(surfaceView.getHolder());
            }
            p.prepareAsync();
        } catch (Exception e) {
            LogUtil.v("LivePresenter", "cannot open " + url + ": " + e.getMessage());
            nextStream(id);
        }
    }

    /** The sources of the channel playing (the settings' source choice). */
    public List<KkVideoStream> getStreams() {
        return streams;
    }

    /** Which of them plays. */
    public int getCurStreamPosition() {
        return streamIndex;
    }

    /** Plays the channel's source at the index (the viewer's choice in the settings). */
    public void switchSource(int index) {
        if (index < 0 || index >= streams.size() || currentPlayChannel == null) {
            return;
        }
        listener.showLoading();
        // One below the target because nextStream increments first. The current playId keeps the
        // result from being dropped.
        streamIndex = index - 1;
        nextStream(playId);
    }

    /**
     * MATCH_PARENT stretches the picture over the screen, WRAP_CONTENT shows it at its own size,
     * INTELLIGENT_MATCH_PARENT as large as it fits with its own proportions.
     */
    private void applyScreenRatio() {
        if (surfaceView == null) {
            return;
        }
        KkViewType type = KkViewType.valueOf(AppConfig.getInstance().getInt(KEY_SCREEN_RATIO, 0));
        View frame = (View) surfaceView.getParent();
        int videoWidth = player == null ? 0 : player.getVideoWidth();
        int videoHeight = player == null ? 0 : player.getVideoHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // MATCH_PARENT, or a video whose size is unknown, fills the frame. For example, a
        // 1920×1080 frame and 720×576 video give scale min(2.667, 1.875) = 1.875, or 1350×1080.
        if (type != KkViewType.MATCH_PARENT && frame != null && videoWidth > 0 && videoHeight > 0) {
            if (type == KkViewType.WRAP_CONTENT) {
                lp.width = videoWidth;
                lp.height = videoHeight;
            } else if (frame.getWidth() > 0 && frame.getHeight() > 0) {
                float scale = Math.min(frame.getWidth() / (float) videoWidth, frame.getHeight() / (float) videoHeight);
                lp.width = Math.round(videoWidth * scale);
                lp.height = Math.round(videoHeight * scale);
            }
        }
        surfaceView.setLayoutParams(lp);
    }

    /** The load timeout: the source that did not start gives way to the next. */
    @Override
    public void onTimeout(int what, int extra) {
        if (player != null) {
            // A null player means nothing is loading (stopped, or the tip is showing), so a late
            // timeout does nothing.
            nextStream(playId);
        }
    }

    private void cannotPlay() {
        timeoutHandler.reset();
        listener.hideLoading();
        listener.showTipCanNotPlay();
    }

    @Override
    public String getTipsInfo() {
        DataChannel channel = currentPlayChannel;
        String name = channel == null ? "" : channel.getChannelNum() + " " + channel.getChannelName();
        // Counts every source of the channel.
        return name + " 暂时无法播放\n已尝试" + streams.size() + "条线路，请切换其他频道";
    }

    /** Stops the player and lets go of the source (its TVBus channel too). */
    private void stopPlayer() {
        timeoutHandler.reset();
        if (player != null) {
            IjkMediaPlayer old = player;
            // The field is cleared before release, so the old player's callbacks fail the mp ==
            // player check.
            player = null;
            old.release();
        }
        if (playingSource != null) {
            final String source = playingSource;
            playingSource = null;
            // Stopped on the resolver thread, after any resolve queued earlier and off the main
            // thread.
            resolver.execute(() -> PlaySourceManager.getInstance().stopPlay(source));
        }
    }

    /** Stops playing; the work of the play under way is dropped. */
    public void reset() {
        // Bumping the id drops resolver results still under way.
        playId++;
        stopPlayer();
        listener.hideLoading();
    }

    /** The screen went to the background: playing stops and resumes with the channel later. */
    public void pause() {
        reset();
    }

    public void stop() {
        reset();
    }

    /** The screen exits: the player, the source plugin and the resolving thread end. */
    public void shutDown() {
        reset();
        // Queued before shutdown so the plugin ends after any pending stops. After shutdown the
        // executor rejects new tasks, so this presenter can't play again.
        resolver.execute(() -> PlaySourceManager.getInstance().shutDown());
        resolver.shutdown();
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((FrameLayout) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = null;
    }
}
