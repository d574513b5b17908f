/*
 * Robolectric tests of the home screen's paywalls, purchase dialog and rights dialogs, driven
 * through Host against the shared backend. Each test plays a channel by broadcast, presses keys
 * and lets time pass with settle. It then checks the visible texts, the DialogStack, the player
 * and the backend's log of received requests. @Before clears dialogs, settings and the request log
 * around a fresh launch, and @After restores the QR expiry and the user state, so no test sees
 * another's login, purchase or requests.
 */
package com.system.miui.cool.iptv;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norrovex.base.util.SafeToast;
import com.norrovex.base.widget.PopAdView;
import com.qy.kktv.miaokan.ui.act.SSHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import api.live.Channel.PinDao;

import backend.AccountRoutes;
import d.n.a.j.DocumentStore;
import lib.app.base.core.ui.page.special.SpecialChildPage;
import shared.base.core.channel.ChannelSession;
import shared.base.core.dialog.DialogStack;
import shared.base.core.user.AdRepository;
import shared.live.app.main.ui.dialog.CountdownDialog;
import shared.live.app.main.ui.dialog.RightsWarningDialog;
import shared.live.app.main.ui.home.playlist.PlayListFragment;
import tv.common.core.util.ChannelAccessChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The walls, the purchase dialog and the rights dialogs on the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private Host host;
    private SSHomeActivity home;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void launch() {
        host = new Host();
        // Dialogs left on the shared DialogStack by an earlier test would otherwise still count in
        // the isShowing checks.
        DialogStack.dismissAll();
        host.app.getSharedPreferences("settings.prefs", 0).edit().clear().commit();
        host.launch();
        host.settle(1000);
        home = (SSHomeActivity) host.top();
        // Startup requests are dropped here, which is why a single play can be expected to cause
        // exactly one login QR request.
        Host.backend().clearReceived();
    }

    @After
    public void close() {
        AccountRoutes.get().setExpireSeconds(300);
        DialogStack.dismissAll();
        // Clearing the prefs is not enough on its own: init makes AdRepository reload from the
        // now-empty prefs instead of keeping a login or VIP state confirmed in this test.
        host.app.getSharedPreferences("user", 0).edit().clear().commit();
        AdRepository.getInstance().init(host.app);
    }

    private void play(String pid) {
        host.am("broadcast -a playChannel -p com.system.miui.cool.iptv --es channelId " + pid);
        host.settle(1000);
    }

    private long requests(String path) {
        // Matches by prefix, so query strings still count: for /api/pay/qr the line "GET
        // /api/pay/qr?pcode=vip_season" counts, while a POST to that path does not.
        return Host.backend().received().stream().filter(r -> r.startsWith("GET " + path)).count();
    }

    private boolean playing(String pid) {
        return SSHomeActivity.getPlayer().isPlaying() && pid.equals(SSHomeActivity.getPlayer().getCurrentChannel().getPid());
    }

    @Test
    public void membersChannelShowsTheWallWithAPayQrFetchedAgainOnExpiryAndRightOpensThePurchase() {
        // With a one-second expiry, the 1.5 s settle below outlasts the first pay QR, so another
        // fetch must follow.
        AccountRoutes.get().setExpireSeconds(1);
        play("vip01");
        assertTrue(host.texts().toString(), host.texts().contains("开通会员继续观看 会员影院"));
        assertTrue(((ImageView) home.findViewById(R.id.vipbg_qr)).getDrawable() instanceof BitmapDrawable);
        long fetched = requests("/api/pay/qr");
        host.settle(1500);
        assertTrue(requests("/api/pay/qr") > fetched);
        host.key("DPAD_RIGHT");
        assertTrue(DialogStack.isShowing(PopAdView.dialogTag));
    }

    @Test
    public void loginChannelKeepsItsQrWallOnReplayUntilTheViewerLogsIn() {
        play("login01");
        assertTrue(host.texts().toString(), host.texts().contains("关注公众号继续观看 精选剧场"));
        assertEquals(1, requests("/api/user/qr/login"));
        // A replay must not get past the wall: the wall stays up, a fresh login QR is fetched
        // (count two) and the channel stays stopped.
        host.am("broadcast -a ACTION_TriggerRePlay -p com.system.miui.cool.iptv");
        host.settle(500);
        assertTrue(home.loginBackgroundView.isShowing());
        assertEquals(2, requests("/api/user/qr/login"));
        assertFalse(playing("login01"));

        // lastTicket(false) is the login ticket, as opposed to the pay ticket (true) used in the
        // purchase test; within two seconds the app must log in, drop the wall and play.
        AccountRoutes.get().confirm(AccountRoutes.get().lastTicket(false));
        host.settle(2000);
        assertTrue(AdRepository.getInstance().isLoggedIn());
        assertFalse(home.loginBackgroundView.isShowing());
        assertTrue(playing("login01"));
    }

    @Test
    public void purchaseListsTheProductsUnpaidUntilTheStandInIsToldAndThenTheChannelPlays() {
        play("vip01");
        host.key("DPAD_RIGHT");
        host.settle(1500);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("月卡会员", "¥19.9", "季卡会员", "¥49.9", "年卡会员", "¥158", "19.9")));
        // Moving to the second product must show its amount and request a pay QR with
        // pcode=vip_season, awaited for up to ten seconds.
        host.key("DPAD_DOWN");
        host.settle(1500);
        assertTrue(host.texts().contains("49.9"));
        assertTrue(host.await(() -> Host.backend().received().stream().anyMatch(r -> r.startsWith("GET /api/pay/qr") && r.contains("pcode=vip_season")), 10000));
        assertFalse(AdRepository.getInstance().isVip());
        assertFalse(playing("vip01"));

        // Confirming the pay ticket must, within 2.5 s, make the viewer VIP, close the dialog and
        // the wall, and start the channel.
        AccountRoutes.get().confirm(AccountRoutes.get().lastTicket(true));
        host.settle(2500);
        assertTrue(AdRepository.getInstance().isVip());
        assertFalse(DialogStack.isShowing(PopAdView.dialogTag));
        assertFalse(home.vipBackgroundView.isShowing());
        assertTrue(playing("vip01"));
        assertNotNull(home.vipAnimationView);
    }

    @Test
    public void rightsAskForTheWarningImageAndTheTryWatchCountdownEndsAtTheWall() {
        play("cctv03");
        assertTrue(DialogStack.isShowing(RightsWarningDialog.TAG));
        assertTrue(DocumentStore.getInstance().isRestricted());
        play("dongfang");
        assertFalse(DialogStack.isShowing(RightsWarningDialog.TAG));
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("试看剩余[1-5]秒，开通会员继续观看")));
        assertTrue(playing("dongfang"));
        // These 4.5 s plus the one second in play run past five seconds, after which the countdown
        // is gone, the wall for dongfang shows and playback has stopped.
        host.settle(4500);
        assertFalse(DialogStack.isShowing(CountdownDialog.TAG));
        assertTrue(host.texts().toString(), host.texts().contains("开通会员继续观看 东方卫视"));
        assertFalse(playing("dongfang"));
    }

    @Test
    public void aSpecialsPastMembersProgrammeOpensTheListAtItsTimeInsteadOfReplaying() {
        play("login01");
        AccountRoutes.get().confirm(AccountRoutes.get().lastTicket(false));
        host.settle(2000);
        assertTrue(playing("login01"));
        PinDao channel = ChannelSession.getInstance().findById("login01");
        ChannelAccessChecker.getInstance().requestPrograms(channel, -1, programs -> { });
        host.settle(500);
        // Epoch seconds for 18:30 yesterday in the default zone; a shift time of 0 afterwards
        // shows nothing was replayed from it.
        long members = LocalDate.now().minusDays(1).atTime(18, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        SpecialChildPage.playSpecial(home, "login01", members);
        host.settle(800);
        assertEquals(0, SSHomeActivity.getPlayer().getShiftTime());
        assertTrue(DialogStack.isShowing(PlayListFragment.TAG));
    }

    /** MENU, 信号源, 线路2. */
    private long pickSecondStream() {
        for (String key : new String[]{"MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER"}) {
            host.key(key);
        }
        host.settle(1000);
        // Counts every logged request ending in /live/jiangsu since the log was last cleared, not
        // only those caused by this pick.
        return Host.backend().received().stream().filter(r -> r.endsWith(" /live/jiangsu")).count();
    }

    @Test
    public void aMembersStreamIsTriedOnlyWhereTheChannelsRightsSaySo() {
        play("jiangsu");
        assertTrue(host.texts().toString(), host.await(() -> host.texts().contains("开通会员继续观看 江苏卫视"), 8000));
        play("zhejiang");
        assertTrue(pickSecondStream() > 0);
        DialogStack.dismissAll();
        play("hunan");
        Host.backend().clearReceived();
        assertEquals(0, pickSecondStream());
        assertTrue(host.texts().toString(), host.texts().contains("开通会员继续观看 湖南卫视"));
    }

    @Test
    public void aPurchaseIsCreditedToTheAdTheListWasOpenedFrom() {
        // Opens ws with ad9 as its ad id; after BACK, the pay QR request for vip01 must still
        // carry adId=ad9.
        home.playChannelInternal("ws", "{\"adId\":\"ad9\"}");
        host.settle(500);
        host.key("BACK");
        play("vip01");
        assertTrue(Host.backend().received().toString(), Host.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET /api/pay/qr") && r.contains("adId=ad9")));
    }

    @Test
    public void twoToastsFromABackgroundThreadAreBothShown() throws Exception {
        Thread thread = new Thread(() -> {
            SafeToast.showLongToast(home, "请重启应用后刷新您的会员权益");
            SafeToast.showLongToast(home, "操作成功");
        });
        thread.start();
        // join makes sure both calls have run before settle lets the main looper handle what they
        // posted.
        thread.join();
        host.settle(300);
        assertTrue(ShadowToast.showedToast("请重启应用后刷新您的会员权益"));
        assertTrue(ShadowToast.showedToast("操作成功"));
    }
}
