/*
 * Checks which stream address the screen's media player gets and starts: the start channel, a zap
 * past an off-air source, a channel with no playable source, a link played through a local engine,
 * a VIP channel behind the login, and the self-built category. A create listener on
 * ShadowMediaPlayer collects every player made. playing() checks only the newest one's data source
 * and started state against an address under BASE, so an earlier player can't satisfy a wait.
 */
package com.system.miui.cool.iptv;

import android.content.Intent;
import android.media.MediaPlayer;

import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import backend.AccountRoutes;
import unnamed.LivePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kktv screen's player: the start channel, zapping, the "can't play" tip, a TVBus channel. */
@RunWith(RobolectricTestRunner.class)
public class KktvPlayerTest {
    /**
     * Every stream address checked below is built on this base.
     */
    private static final String BASE = "http://127.0.0.1:18093";
    private Host host;
    private LiveMainActivity screen;
    /**
     * Every MediaPlayer made during the test, in the order they were created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void start() {
        host = new Host();
        // Registered before the launch so that the first player is caught too.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        screen = (LiveMainActivity) host.startActivity(new Intent().setClassName(host.app, LiveMainActivity.class.getName()));
        // Every test begins only once cctv01's stream has started.
        await(() -> playing(BASE + "/live/cctv01"));
    }

    private void await(BooleanSupplier condition) {
        // Up to 200 checks with settle(100) between them; a failure prints the requests the
        // backend received.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.settle(100);
        }
        assertTrue(host.backend().received().toString(), condition.getAsBoolean());
    }

    /** The last player made plays this address. */
    private boolean playing(String url) {
        if (players.isEmpty()) {
            return false;
        }
        ShadowMediaPlayer last = shadowOf(players.get(players.size() - 1));
        // Both must hold: a player that has the source but isn't in STARTED doesn't count.
        return DataSource.toDataSource(url).equals(last.getDataSource()) && last.getState() == ShadowMediaPlayer.State.STARTED;
    }

    private void play(String epgId) {
        DataChannel channel = ChannelDataManager.getInstance().getDataChannelById(epgId);
        screen.getLivePresenter().playLiveChannel(channel);
    }

    @Test
    public void playsTheStartChannelAndZaps() {
        assertEquals(1, LivePresenter.getCurrentPlayChannel().getChannelNum());
        // DPAD_DOWN changes the current channel at once; only its stream needs the wait.
        host.key("DPAD_DOWN");
        DataChannel next = LivePresenter.getCurrentPlayChannel();
        assertNotEquals(1, next.getChannelNum());
        // CCTV-2's first source is off the air: its second one plays.
        await(() -> playing(BASE + "/live/cctv0" + next.getChannelNum()));
    }

    @Test
    public void aChannelWithoutPlayableSourcesShowsTheTip() {
        play("btv01");
        await(() -> host.texts().toString().contains("暂时无法播放"));
        // 北京新闻 must be on screen together with the tip.
        assertTrue(host.texts().toString(), host.texts().toString().contains("北京新闻"));
    }

    @Test
    public void aTvbusLinkPlaysThroughTheEngine() {
        play("hunan");
        await(() -> playing(BASE + "/kk/tvbus/hunan"));
        // The backend must also have received a HEAD request for the same engine path.
        assertTrue(host.backend().received().contains("HEAD /kk/tvbus/hunan"));
    }

    @Test
    public void aVipChannelAsksForTheLoginAndPlaysOnceLoggedIn() {
        UserHelper.getInstance().logout();
        // Keeps the last login ticket, so a different one later proves the VIP channel asked for a
        // login.
        String before = AccountRoutes.get().lastTicket(false);
        play("vip01");
        await(() -> !Objects.equals(before, AccountRoutes.get().lastTicket(false)));
        // No stream may start before the new ticket is confirmed.
        assertFalse(playing(BASE + "/live/vip01"));
        AccountRoutes.get().confirm(AccountRoutes.get().lastTicket(false));
        await(() -> playing(BASE + "/live/vip01"));
    }

    @Test
    public void aChannelIsNotInTheSelfBuiltCategoryWhileItHasNoChannels() {
        ChannelDataManager data = ChannelDataManager.getInstance();
        DataType selfBuilt = data.getTypeList().stream().filter(CategoryUtil::isCustomCategory).findFirst().get();
        // -1 means the playing channel isn't found in the self-built category, which holds no
        // channels in a fresh run.
        assertEquals(-1, data.getIndexDataChannel(selfBuilt, LivePresenter.getCurrentPlayChannel()));
    }
}
