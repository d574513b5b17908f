/*
 * Robolectric tests of the programme list, catch-up, time-shift, bookings and catch-up reminder on
 * the home screen, run in a 1920x1080 landscape configuration. Each test launches home with
 * cleared settings and pins the app's server clock to 20:30 today, which fixes which guide
 * programmes are on air or past. Expected shift times are written as today's midnight in epoch
 * seconds plus an offset. @After hands the clock back to system time and resets the user prefs and
 * AdRepository, since one test stores a user id.
 */
package com.system.miui.cool.iptv;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.qy.kktv.miaokan.ui.fragment.timeshift.seekbar.SeekView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import api.live.Channel.PinDao;
import core.base.common.ad.AppSettings;
import shared.base.core.channel.ChannelSession;
import shared.base.core.player.CurrentChannelState;
import shared.base.core.user.AdRepository;
import shared.live.app.main.helper.AccessGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The programme list, catch-up, time-shift and appointments on the home screen, against the
 * backend stand-in's guide; the backend's clock is set to 20:30 today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ProgrammesTest {
    /**
     * Local midnight in epoch seconds, computed per test instance; expected times below are
     * offsets from it, such as today + 19 * 3600 for 19:00.
     */
    private final long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    private Host host;
    private SSHomeActivity home;
    private CurrentChannelState player;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void launch() {
        host = new Host();
        host.app.getSharedPreferences("settings.prefs", 0).edit().clear().commit();
        host.launch();
        host.settle(1500);
        home = (SSHomeActivity) host.top();
        player = SSHomeActivity.getPlayer();
        // Pins server time to 20:30 today in milliseconds: (midnight + 72,000 + 1,800) s times
        // 1000, so 黄金剧场, which starts at 19:30, is on air.
        AppSettings.getInstance().syncServerTime((today + 20 * 3600 + 1800) * 1000);
    }

    @After
    public void clock() {
        AppSettings.getInstance().syncServerTime(System.currentTimeMillis());
        host.app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        AdRepository.getInstance().init(host.app);
    }

    /**
     * Unlike MenuTest's helper this settles 300 ms after the keys, so each call can be checked at
     * once.
     */
    private void keys(String... names) {
        for (String name : names) {
            host.key(name);
        }
        host.settle(300);
    }

    private void play(String channelId) {
        player.playChannel(ChannelSession.getInstance().findById(channelId), null);
        host.settle(800);
    }

    @Test
    public void leftShowsTheDaysAndTheGuideWithTheProgrammeOnAir() {
        keys("DPAD_LEFT");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("今天", "昨天", "明天", "新闻联播", "回看", "预约")));
        // The label right after the on-air programme in the text order must be the live marker.
        assertEquals("直播", texts.get(texts.indexOf("黄金剧场") + 1));
        assertFalse(AccessGuard.canWatch(PinDao.newBuilder().setPid("custom_1").build()));
    }

    @Test
    public void aPastProgrammePlaysShiftedAndAMembersOneAsksForPay() {
        // UP from the on-air programme reaches the one before it, which must play shifted from its
        // 19:00 start in preview mode.
        keys("DPAD_LEFT", "DPAD_UP", "DPAD_CENTER");
        assertEquals(today + 19 * 3600, player.getShiftTime());
        assertTrue(home.playListFragment.isPreviewing());

        keys("BACK");
        // Stores a userId and re-inits, so AdRepository reloads with it before login01 is played.
        host.app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", "u1").commit();
        AdRepository.getInstance().init(host.app);
        play("login01");
        keys("DPAD_LEFT", "DPAD_UP", "DPAD_CENTER");
        // For login01 the past programme is not played (shift 0) and the members' replay offer
        // appears; UP and CENTER then play the programme starting at 08:00.
        assertEquals(0, player.getShiftTime());
        assertTrue(host.texts().toString(), host.texts().contains("开会员享回放特权"));
        keys("DPAD_UP", "DPAD_CENTER");
        assertEquals(today + 8 * 3600, player.getShiftTime());
    }

    @Test
    public void theSeekBarGoesBackButNotPastLive() {
        keys("DPAD_LEFT", "DPAD_DOWN", "DPAD_DOWN");
        SeekView seek = home.playListFragment.getView().findViewById(R.id.timeshift_seek);
        assertTrue(seek.isFocused());
        long live = seek.getProgressTime();
        keys("DPAD_RIGHT");
        assertEquals(0, player.getShiftTime());
        assertEquals(live, seek.getProgressTime());
        keys("DPAD_LEFT");
        // One LEFT steps back ten seconds: with live at 1,000,000 ms the shift becomes 990 s and
        // the progress 990,000 ms, while RIGHT at live changed nothing.
        assertEquals(live / 1000 - 10, player.getShiftTime());
        assertEquals(live - 10_000, seek.getProgressTime());
    }

    @Test
    public void rightOffersToStartTheProgrammeOnAirOverWhileLive() {
        keys("DPAD_RIGHT");
        assertTrue(host.texts().toString(), host.texts().contains("《黄金剧场》正在直播"));
        keys("DPAD_CENTER");
        assertEquals(today + 19 * 3600 + 1800, player.getShiftTime());
        keys("DPAD_RIGHT");
        assertTrue(home.playListFragment.isAdded());
    }

    @Test
    public void aBookedProgrammeRemindsAtItsStartAndPlaysItsChannelOnChoice() {
        keys("DPAD_LEFT", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已预约《晚间剧场》"));
        assertTrue(host.texts().contains("已预约"));
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        // The reminder alarm is set for 22:00 today, the booked programme's start, in
        // milliseconds.
        assertEquals((today + 22 * 3600) * 1000, reminder.getTriggerAtMs());

        keys("BACK", "DPAD_DOWN");
        assertEquals("cctv02", player.getCurrentChannel().getPid());
        try {
            // Fires the alarm's PendingIntent as the system would at 22:00; a failure becomes an
            // AssertionError so the test fails.
            reminder.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("CCTV-1  22:00  晚间剧场"));
        keys("DPAD_CENTER");
        assertEquals("cctv01", player.getCurrentChannel().getPid());
    }

    @Test
    public void catchingUpWithAWarningTimeShowsTheReminder() {
        play("cctv05");
        keys("DPAD_RIGHT", "DPAD_CENTER");
        host.settle(500);
        assertEquals(CurrentChannelState.STATE_SHIFT, CurrentChannelState.playState);
        // (?s) lets the pattern match across line breaks in the reminder text; up to five seconds
        // are allowed.
        assertTrue(host.texts().toString(), host.await(() -> host.texts().stream().anyMatch(t -> t.matches("(?s)回看将在\\d+秒后结束.*")), 5000));
        // Advancing the main looper 61 seconds lets the catch-up run out, after which the reminder
        // is gone and playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.settle(300);
        assertFalse(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("回看将在")));
        assertFalse(player.isPlaying());
    }
}
