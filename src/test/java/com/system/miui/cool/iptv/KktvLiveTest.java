/*
 * Runs the live LiveMainActivity end to end against the class-wide backend: the splash, the start
 * channel and its programme bill, number keys, voice extras and broadcasts, an off-air window, the
 * back key and the no-network dialog. start() creates the Host only once per test and launches the
 * activity with the given extras. await polls a condition and fails with every text on screen.
 * playingNumber reads the channel through LivePresenter's static getter.
 */
package com.system.miui.cool.iptv;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.KktvRoutes;
import com.qy.kktv.FdActivity;
import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.ActionConstants;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.offline.OfflineManager;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.kktv.home.view.SplashLaunchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.LivePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kktv live screen: splash, start channel with its bill, keys, voice, no network. */
@RunWith(RobolectricTestRunner.class)
public class KktvLiveTest {
    /**
     * Created by the first start() call, so tests that launch twice, like the back-key and
     * channelId ones, keep one Host; the no-network tests assign it themselves before starting.
     */
    private Host host;
    private LiveMainActivity screen;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    private void start(Intent extras) {
        if (host == null) {
            host = new Host();
        }
        // the update dialog (once a day) would take the keys
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        // new Intent(extras) takes over the caller's extras, and setClassName then points the copy
        // at LiveMainActivity in the host app.
        Intent intent = new Intent(extras).setClassName(host.app, LiveMainActivity.class.getName());
        screen = (LiveMainActivity) host.startActivity(intent);
    }

    private void await(BooleanSupplier condition) {
        // Up to 150 checks with settle(100) between them; the assert evaluates the condition once
        // more and prints the screen's texts if it still fails.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            host.settle(100);
        }
        assertTrue(host.texts().toString(), condition.getAsBoolean());
    }

    /**
     * Only direct children of content_container are checked for a SplashLaunchView, not deeper
     * levels.
     */
    private boolean splashShown() {
        ViewGroup content = screen.findViewById(R.id.content_container);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SplashLaunchView) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen and waits until the splash has gone and the start channel plays. */
    private void startPlaying() {
        start(new Intent());
        // The splash must be up straight after the launch, before any settling, which is why this
        // check comes before the await.
        assertTrue(splashShown());
        await(() -> !splashShown() && LivePresenter.getCurrentPlayChannel() != null);
    }

    private int playingNumber() {
        return LivePresenter.getCurrentPlayChannel().getChannelNum();
    }

    @Test
    public void splashThenTheFirstChannelWithItsBillAndTheBackendsNotice() {
        startPlaying();
        // With no extras the start is on number 1, whose name CCTV-1 must then appear.
        assertEquals(1, playingNumber());
        // Each await polls on its own, so the name, the running programme and the notice may
        // appear in any order as long as each shows within its own wait.
        await(() -> host.texts().contains("CCTV-1"));
        // the running programme of the backend's guide
        await(() -> host.texts().stream().anyMatch(t -> t.startsWith("正在播出:") && !t.endsWith("精彩节目")));
        await(() -> host.texts().stream().anyMatch(t -> t.startsWith("欢迎收看，节目信息以实际播出为准")));
    }

    @Test
    public void aVoiceStartStartsOnTheAskedChannel() {
        // from_voice with channel_num 3 makes the start land on 3 instead of the usual start
        // channel.
        start(new Intent().putExtra("from_voice", true).putExtra("channel_num", 3));
        await(() -> !splashShown() && LivePresenter.getCurrentPlayChannel() != null);
        assertEquals(3, playingNumber());
    }

    @Test
    public void aLaunchsChannelIdIsForThatLaunchOnly() {
        // channelId cctv03 starts on 3, but only for this launch: after zapping to 5 and starting
        // again without extras, the start is on 5, not 3.
        start(new Intent().putExtra("channelId", "cctv03"));
        await(() -> !splashShown() && LivePresenter.getCurrentPlayChannel() != null);
        assertEquals(3, playingNumber());
        host.key("5");
        await(() -> playingNumber() == 5);
        // The second launch below reuses this Host, since host is already set.
        screen.finish();
        startPlaying();
        assertEquals(5, playingNumber());
    }

    @Test
    public void digitsPickANumberAndAnUnknownOneIsRefused() {
        startPlaying();
        host.key("3");
        await(() -> playingNumber() == 3);
        // Three 9 keys ask for a number that matches no channel, so the 没有找到频道~ toast shows and
        // channel 3 keeps playing.
        host.key("9");
        host.key("9");
        host.key("9");
        await(() -> "没有找到频道~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, playingNumber());
    }

    @Test
    public void voiceBroadcastsSwitchTheChannel() {
        startPlaying();
        // --ei passes channel_num as an int extra on VOICE_PLAY_NUM; VOICE_PREV then steps from 2
        // back to 1.
        host.am("broadcast -a " + ActionConstants.VOICE_PLAY_NUM + " --ei channel_num 2");
        await(() -> playingNumber() == 2);
        host.am("broadcast -a " + ActionConstants.VOICE_PREV);
        await(() -> playingNumber() == 1);
    }

    @Test
    public void afterTheScreenIsStoppedAndRestartedAVoiceStepMovesOneChannel() {
        startPlaying();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stop, restart and start are called in the order Android uses when a stopped activity
        // comes back; after it one VOICE_NEXT must move exactly one channel.
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        host.am("broadcast -a " + ActionConstants.VOICE_NEXT);
        // Waiting for any change first and only then asserting 2 makes a jump of more than one
        // step fail instead of being waited past.
        await(() -> playingNumber() != 1);
        assertEquals(2, playingNumber());
    }

    @Test
    public void anOffAirTimeStaysWithItsChannelAfterAZap() {
        startPlaying();
        // One off-air window for cctv05 with beginIn 8 and duration 1800; the override replaces
        // the backend's offline list until reset.
        JsonObject off = new JsonObject();
        off.addProperty("channelId", "cctv05");
        off.addProperty("epgId", "cctv05");
        off.addProperty("beginIn", 8);
        off.addProperty("duration", 1800);
        JsonArray offline = new JsonArray();
        offline.add(off);
        KktvRoutes.override("offline", offline);
        try {
            OfflineManager.getInstance().requestOffline();
            // The zap to 5 waits until channel 5 has its off-air entry, so the window is known
            // before that channel plays.
            await(() -> OfflineManager.getInstance().getOffline(screen.getLivePresenter().getChannelByNum(5)) != null);
            host.key("5");
            await(() -> playingNumber() == 5);
            host.settle(1000);
            host.key("DPAD_UP");
            // DPAD_UP must change the channel at once; the window then opens during settle(9000),
            // and offline_container must stay hidden because the off-air time belongs to channel
            // 5, no longer playing.
            assertNotEquals(5, playingNumber());
            host.settle(9000);
            assertNotEquals(View.VISIBLE, screen.findViewById(R.id.offline_container).getVisibility());
        } finally {
            // Resetting in finally keeps the override out of later tests, which share the backend.
            KktvRoutes.reset();
        }
    }

    @Test
    public void backAsksForASecondPressUnlessTheStartAllowsTheBackKey() {
        startPlaying();
        // The first BACK only shows the 再按一次退出程序 toast; with allowBackKey in the start intent the
        // same key opens the exit dialog instead.
        host.key("BACK");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isShowExitDialog());

        // This second launch reuses the Host made by startPlaying.
        start(new Intent().putExtra(FdActivity.allowBackKey, true));
        await(() -> !splashShown() && LivePresenter.getCurrentPlayChannel() != null);
        host.key("BACK");
        assertTrue(screen.isShowExitDialog());
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeavesTheApp() {
        startPlaying();
        host.key("BACK");
        // Two BACK presses with no settling between them fall inside the two-second window, so the
        // second leaves the app, which the Host records in exited.
        host.key("BACK");
        assertTrue(host.exited);
    }

    @Test
    public void withTheBackendDownTheNoNetworkDialogShows() {
        // Failing every route under /kktv/ makes the backend unreachable while the device still
        // reports a network.
        KktvRoutes.fail("/kktv/");
        try {
            host = new Host();
            start(new Intent());
            await(screen::isShowWifiDialog);
        } finally {
            KktvRoutes.reset();
        }
    }

    @Test
    public void withoutNetworkTheNoNetworkDialogShows() {
        host = new Host();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reports no connection at all, the second path to
        // the same dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent());
        await(screen::isShowWifiDialog);
    }
}
