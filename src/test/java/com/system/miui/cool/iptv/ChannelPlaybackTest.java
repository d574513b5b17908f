/*
 * Exercises CurrentChannelState on its own, outside the home screen, on a bare FragmentActivity
 * whose content is one RelativeLayout. Every playback and channel callback, and every MediaPlayer
 * Robolectric creates, is recorded as a tag in events. handleIntent(null) followed by a 1.5 s
 * settle starts the start channel. Tests then switch or play channels and check the tag sequence,
 * the requests the backend logged, and lookups on the ChannelSession singleton. Host's media
 * provider makes a stream playable only when its address answers a HEAD with 200.
 */
package com.system.miui.cool.iptv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel.PinDao;
import api.live.ProgramOuterClass;
import com.norrovex.base.player.LiveHost;
import core.base.common.ad.AppSettings;
import d.n.a.u.PlayController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.player.CurrentChannelState;
import tv.common.core.util.ChannelAccessChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The channel list from the backend stand-in, and playing it through the TV SDK plugin's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlaybackTest {
    private Host host;
    private CurrentChannelState player;
    private RelativeLayout container;
    /**
     * Tags are appended in call order, and one test compares the whole sequence, so both the tag
     * spelling and their order matter.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void setUp() {
        host = new Host();
        // Registered before the player exists, so each MediaPlayer it creates is recorded as
        // player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> events.add("player"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        player = new CurrentChannelState(activity, container);
        player.setPlaybackListener(new Recorder());
        player.setChannelListener(new Recorder());
    }

    private void startAndSettle() {
        // A null intent leaves the choice to the player, which the first test shows to be cctv01.
        // The 1.5 s settle lets the channel list and the stream load.
        player.handleIntent(null);
        host.settle(1500);
    }

    @Test
    public void playsTheStartChannelFromTheBackendList() {
        startAndSettle();
        assertEquals("cctv01", player.getCurrentChannel().getPid());
        assertTrue(events.toString(), events.contains("prepare"));
        assertTrue(events.toString(), events.contains("start"));
        // The backend logs each request as its method, a space, then the path with query, so this
        // checks the stream lookup for cctv01.
        assertTrue(host.backend().received().toString(), host.backend().received().contains("GET /api/streams?id=cctv01"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void switchStepsThroughTheGroupAndWraps() {
        startAndSettle();
        // true steps forward and false steps back. cctv01 goes to cctv02, then two steps back pass
        // cctv01 and wrap to the group's last channel, cctv13. One step forward from there wraps
        // to cctv01.
        player.switchChannel(true, null);
        assertEquals("cctv02", player.getCurrentChannel().getPid());
        player.switchChannel(false, null);
        player.switchChannel(false, null);
        assertEquals("cctv13", player.getCurrentChannel().getPid());
        player.switchChannel(true, null);
        assertEquals("cctv01", player.getCurrentChannel().getPid());
    }

    @Test
    public void lookupsFindByNumberIdAndNameAndNothingForUnknown() {
        startAndSettle();
        ChannelSession session = ChannelSession.getInstance();
        assertEquals("hunan", session.findByNumber(101).getPid());
        // An unknown number gives null rather than an exception.
        assertNull(session.findByNumber(9999));
        assertEquals("cctv13", session.findByName("cctv-13").getPid());
        assertEquals("ws", session.getGroupOf(session.findById("jiangsu")).getGId());
    }

    @Test
    public void aFailingStreamFallsBackToTheChannelsNextOne() {
        startAndSettle();
        events.clear();
        player.playChannel(ChannelSession.getInstance().findById("cctv02"), null);
        host.settle(1500);
        assertTrue(events.toString(), events.contains("start"));
        List<String> got = host.backend().received();
        // cctv02's stream /live/missing was asked for, either as a HEAD from Host's media check or
        // as a GET, yet playback started, so a later stream of the channel answered.
        assertTrue(got.toString(), got.contains("HEAD /live/missing") || got.contains("GET /live/missing"));
    }

    @Test
    public void aChannelWithNoPlayableStreamIsReportedInvalid() {
        startAndSettle();
        events.clear();
        player.playChannel(ChannelSession.getInstance().findById("btv01"), null);
        host.settle(1500);
        // With no stream of btv01 answering, the player stops, reports the channel through
        // onChannelChangedAndShow (recorded as invalid), and is left not playing.
        assertTrue(events.toString(), events.contains("stop"));
        assertTrue(events.toString(), events.contains("invalid"));
        assertTrue(!player.isPlaying());
    }

    @Test
    public void membersAndLoginChannelsRaiseTheirWallsInsteadOfPlaying() {
        startAndSettle();
        events.clear();
        player.playChannel(ChannelSession.getInstance().findById("vip01"), null);
        player.playChannel(ChannelSession.getInstance().findById("login01"), null);
        host.settle(300);
        // Stop tags are removed before the exact comparison, so only change and wall callbacks
        // count. vip01 gives changed then noChannel, and login01 gives changed then loginRequired.
        events.removeIf("stop"::equals);
        assertEquals("[changed, noChannel, changed, loginRequired]", events.toString());
    }

    @Test
    public void theGuideForADayMarksTheProgrammeOnNow() {
        startAndSettle();
        PinDao channel = ChannelSession.getInstance().findById("cctv05");
        // A one-element array lets the callback hand back its result, since a lambda can only
        // capture effectively final locals.
        ProgramOuterClass.Programs[] got = new ProgramOuterClass.Programs[1];
        ChannelAccessChecker.getInstance().requestPrograms(channel, 0, programs -> got[0] = programs);
        host.settle(500);
        assertNotNull(got[0]);
        // Seconds, since programme start and end are compared here as epoch seconds.
        long now = System.currentTimeMillis() / 1000;
        int onNow = 0;
        for (ProgramOuterClass.Program p : got[0].getProgramsList()) {
            // Start is inclusive and end exclusive, so at a boundary only the programme just
            // starting counts, and exactly one should match.
            if (p.getStart() <= now && now < p.getEnd()) {
                onNow++;
            }
        }
        assertEquals(1, onNow);
        assertEquals("体育重播", got[0].getPrograms(0).getName());
    }

    private class Recorder implements CurrentChannelState.PlaybackListener, CurrentChannelState.ChannelListener {
        @Override public void onPlaybackPrepare() { events.add("prepare"); }
        @Override public void onPlaybackStart() { events.add("start"); }
        @Override public void onPlaybackPause() { events.add("pause"); }
        @Override public void onPlaybackResume() { events.add("resume"); }
        @Override public void onPlaybackStop() { events.add("stop"); }
        @Override public void onPlaybackRefresh() { events.add("refresh"); }
        @Override public void onPlaybackRetry() { events.add("retry"); }
        @Override public void onPlayerBusy() { events.add("busy"); }
        @Override public void onNoChannel() { events.add("noChannel"); }
        @Override public void onLoginRequired() { events.add("loginRequired"); }
        @Override public void onChannelChanged(PinDao channel, boolean fromSwitch) { events.add("changed"); }
        @Override public void onChannelSwitched(PinDao channel) { events.add("switched"); }
        @Override public void onChannelOffline(PinDao channel, boolean isOffline) { events.add("offline"); }
        @Override public void onChannelChangedAndShow() { events.add("invalid"); }
    }

    private long fetched(String stream) {
        // Counts requests of any method whose log line ends in a space plus the path. HEAD and GET
        // both count, and /live/cctv13 does not count lines for /live/cctv13?ts=….
        return host.backend().received().stream().filter(r -> r.endsWith(" " + stream)).count();
    }

    @Test
    public void aFailedStreamIsLeftOutOnReplayAndNoneIsTriedWithSourceSwitchingOff() {
        startAndSettle();
        player.playChannel(ChannelSession.getInstance().findById("cctv02"), null);
        host.settle(1500);
        long missing = fetched("/live/missing");
        player.playChannel(ChannelSession.getInstance().findById("cctv01"), null);
        player.playChannel(ChannelSession.getInstance().findById("cctv02"), null);
        host.settle(1500);
        // Going to cctv01 and back to cctv02 adds no request for /live/missing: the stream that
        // failed is left out on replay while a working one still plays.
        assertEquals(missing, fetched("/live/missing"));
        assertTrue(player.isPlaying());

        // With source switching off, cctv02 is reported invalid and does not play. cctv13 is
        // played first so that cctv02 starts afresh.
        AppSettings.getInstance().saveBoolean(AppSettings.KEY_SOURCE_SWITCH, false);
        try {
            events.clear();
            player.playChannel(ChannelSession.getInstance().findById("cctv13"), null);
            player.playChannel(ChannelSession.getInstance().findById("cctv02"), null);
            host.settle(1500);
            assertTrue(events.toString(), events.contains("invalid"));
            assertFalse(player.isPlaying());
        } finally {
            // Clearing restores default settings even when an assertion fails, since later tests
            // share the AppSettings instance.
            AppSettings.getInstance().clear();
        }
    }

    @Test
    public void thePluginAsksThroughTheHostsHttpClientAndItsScriptedStreamPlaysLiveAndShifted() {
        startAndSettle();
        // agentOf gives the agent the backend saw for the channel list request, which must begin
        // with okhttp.
        assertTrue(host.backend().agentOf("GET /api/channels").startsWith("okhttp"));
        player.playChannel(ChannelSession.getInstance().findById("cctv13"), null);
        host.settle(1500);
        assertTrue(host.backend().received().toString(), fetched("/live/cctv13") > 0);
        assertTrue(player.isPlaying());
        // One hour back in epoch seconds. The time-shifted play must fetch cctv13's stream with ts
        // set to exactly this value.
        long shift = System.currentTimeMillis() / 1000 - 3600;
        player.playShift("cctv13", shift);
        host.settle(1500);
        assertTrue(host.backend().received().toString(), fetched("/live/cctv13?ts=" + shift) > 0);
    }

    @Test
    public void fitKeepsTheVideosAspectAndFillTakesTheWholeView() {
        // Each created MediaPlayer reports a 400 by 100 video, a 4:1 aspect, set by reflection on
        // the shadow's fields.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 400);
            ReflectionHelpers.setField(shadow, "videoHeight", 100);
        });
        startAndSettle();
        LiveHost.toggleAspectRatio(PlayController.ASPECT_FIT);
        View picture = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Fit keeps 4:1 by making the picture's height a quarter of the container's width, so a
        // 1920-wide container gives 480. The picture is the first child of the container's first
        // child.
        assertEquals(container.getWidth() / 4, picture.getLayoutParams().height);
        LiveHost.toggleAspectRatio(PlayController.ASPECT_FILL);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, picture.getLayoutParams().height);
    }
}
