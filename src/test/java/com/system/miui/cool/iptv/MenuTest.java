/*
 * Robolectric tests of the home screen's menu, settings dialog, specials, permission reminder and
 * update check, driven by key presses through Host. Menu entries are reached by openEntry, which
 * presses MENU and then DOWN a given number of times. The number alone picks the entry, so
 * reordering the menu would point these tests at other entries. Most tests then press RIGHT into
 * the entry's page, move and press CENTER. They then check a saved setting in AppSettings, the
 * player or PluginManager, the DialogStack or the visible texts. Each test launches a fresh Host
 * and waits 1.5 s before reading the home activity.
 */
package com.system.miui.cool.iptv;

import android.view.View;

import com.norrovex.base.player.LiveHost;
import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import core.base.common.ad.AppSettings;
import d.n.a.u.PlayController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.dialog.DialogStack;
import shared.base.core.user.AdRepository;
import shared.live.app.main.ui.dialog.PermissionRemindDialog;
import shared.live.app.main.ui.home.MenuDialog;
import shared.live.app.main.ui.settings.SettingsDialog;
import tv.live.app.main.sdk.SdkInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The menu (MENU), the settings dialog (DEL), the special topic and the permission reminder, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Host host;
    private SSHomeActivity home;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void launch() {
        host = new Host();
        host.launch();
        host.settle(1500);
        home = (SSHomeActivity) host.top();
    }

    /** MENU, then down to the entry. */
    private void openEntry(int downs) {
        // downs counts from the first entry, so 0 leaves the first entry focused; the tests here
        // use values from 0 to 9.
        host.key("MENU");
        for (int i = 0; i < downs; i++) {
            host.key("DPAD_DOWN");
        }
        host.settle(300);
    }

    /**
     * Unlike openEntry this does not settle, so callers add their own wait where the result needs
     * time.
     */
    private void keys(String... names) {
        for (String name : names) {
            host.key(name);
        }
    }

    @Test
    public void menuListsItsEntriesAndBackClosesIt() {
        openEntry(0);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("个人中心", "专题", "常用设置", "自建频道", "关于我们")));
        host.key("BACK");
        assertFalse(DialogStack.isShowing(MenuDialog.TAG));
    }

    @Test
    public void screenClockSwitchHidesTheClock() {
        openEntry(5);
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        // The default of true means only a stored false passes, proving the switch was saved off.
        assertFalse(AppSettings.getInstance().getBoolean("KEY_Time_Screen", true));
        assertEquals(View.GONE, home.findViewById(R.id.main_screentime).getVisibility());
    }

    @Test
    public void decoderChoiceGoesToThePlayer() {
        openEntry(3);
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(DecoderMode.DECODER_SOFTWARE, PluginManager.getCurrentDecoderType());
    }

    @Test
    public void theSourcePageListsTheLinesOfAChannelStartedSinceItWasEmpty() {
        // Play data is emptied first, so the source page opens with no lines; cctv02 is then
        // started with the page open, and its line must appear.
        PluginManager.clearPlayData();
        openEntry(2);
        keys("DPAD_UP");
        SSHomeActivity.getPlayer().playChannel(ChannelSession.getInstance().findById("cctv02"), null);
        host.settle(800);
        keys("DPAD_DOWN");
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("线路1"));
    }

    @Test
    public void delOpensTheSettingsDialogWhoseSwitchesFlip() {
        // DEL opens the settings dialog from the home screen without going through the menu.
        host.key("DEL");
        assertTrue(DialogStack.isShowing(SettingsDialog.TAG));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("显示频道号", "开")));
        // CENTER flips the focused switch, which must store KEY_SHOW_CNNum as false.
        host.key("DPAD_CENTER");
        assertFalse(AppSettings.getInstance().getBoolean("KEY_SHOW_CNNum", true));
    }

    @Test
    public void aboutShowsTheVersionAndUploadsTheLog() throws Exception {
        Files.write(new File(home.getFilesDir(), "crash.log").toPath(), "boom".getBytes());
        openEntry(7);
        assertTrue(host.texts().toString(), host.texts().contains("当前版本：V4.6.08（default）"));
        keys("DPAD_RIGHT", "DPAD_CENTER");
        host.settle(500);
        // contains needs an exact list element, so the logged line must be "POST /api/log" with no
        // query string.
        assertTrue(host.await(() -> Host.backend().received().contains("POST /api/log"), 10000));
    }

    @Test
    public void personalCentreShowsTheLoginQrThenTheAccountAndLogsOut() {
        openEntry(0);
        host.settle(500);
        assertTrue(host.texts().toString(), host.texts().contains("微信扫码登录"));
        // Confirming the login ticket on the backend must, within three seconds, turn the page to
        // the non-member account view.
        backend.AccountRoutes.get().confirm(backend.AccountRoutes.get().lastTicket(false));
        host.settle(3000);
        assertTrue(host.texts().toString(), host.texts().contains("您还不是会员,开通享权益"));
        // These keys log out; afterwards the page must show the login QR again.
        keys("DPAD_RIGHT", "DPAD_CENTER", "DPAD_LEFT", "DPAD_CENTER");
        host.settle(500);
        assertFalse(AdRepository.getInstance().isLoggedIn());
        assertTrue(host.texts().toString(), host.texts().contains("微信扫码登录"));
    }

    @Test
    public void specialsListTheTopicAndOpenTheBracket() {
        openEntry(1);
        host.settle(500);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("欧洲杯专题", "对阵图", "全部赛程")));
        // Two RIGHTs reach the bracket, which lists teams, a score and an unplayed match; BACK
        // must remove it again.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("西班牙", "英格兰", "4 - 1", "未开赛")));
        host.key("BACK");
        assertFalse(host.texts().contains("未开赛"));
    }

    @Test
    public void aPastMatchOfTheScheduleIsReplayedFromItsStart() {
        openEntry(1);
        host.settle(500);
        // A past match of the schedule must close the menu and play cctv05 with a positive shift
        // time, that is, replayed.
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        host.settle(500);
        assertFalse(DialogStack.isShowing(MenuDialog.TAG));
        assertEquals("cctv05", SSHomeActivity.getPlayer().getCurrentChannel().getPid());
        assertTrue(SSHomeActivity.getPlayer().getShiftTime() > 0);
    }

    @Test
    public void permissionReminderHandsEachChoiceToTheHome() {
        // Each ACTION_Success broadcast raises the reminder anew, so every choice below starts
        // from a fresh dialog: one RIGHT stops playback, none plays, two open the menu and three
        // show the current fragment.
        host.am("broadcast -a ACTION_Success");
        assertTrue(DialogStack.isShowing(PermissionRemindDialog.TAG));
        keys("DPAD_RIGHT", "DPAD_CENTER");
        host.settle(300);
        assertFalse(SSHomeActivity.getPlayer().isPlaying());
        host.am("broadcast -a ACTION_Success");
        host.key("DPAD_CENTER");
        host.settle(1000);
        assertTrue(SSHomeActivity.getPlayer().isPlaying());
        host.am("broadcast -a ACTION_Success");
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(DialogStack.isShowing(MenuDialog.TAG));
        host.am("broadcast -a ACTION_Success");
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertNotNull(SSHomeActivity.getCurrentFragment(home));
        assertTrue(SSHomeActivity.getCurrentFragment(home).isShowing());
    }

    @Test
    public void pictureSizeChoiceResizesThePicture() {
        openEntry(4);
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(PlayController.ASPECT_16_9, LiveHost.getAspectRatio());
    }

    @Test
    public void appResetPutsTheSettingsBackAndStartsAgain() {
        AppSettings.getInstance().saveBoolean("KEY_Time_Screen", false);
        openEntry(9);
        host.key("DPAD_CENTER");
        host.settle(1000);
        assertTrue(AppSettings.getInstance().getBoolean("KEY_Time_Screen", true));
        // The reset must restart the app, leaving a different SSHomeActivity instance on top.
        assertTrue(host.top() != home && host.top() instanceof SSHomeActivity);
    }

    @Test
    public void selfBuiltPageShowsItsAddressAndItsClearAsksTheHome() {
        openEntry(6);
        host.settle(500);
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("http://")));
        keys("DPAD_RIGHT", "DPAD_CENTER");
        // RIGHT and CENTER ask the home to clear, shown by the clear prompt text appearing.
        assertTrue(host.texts().toString(), host.texts().contains("清空自建频道"));
    }

    @Test
    public void checkingForUpdatesReportsTheBackendsNewerVersion() {
        // Calls the update check directly; after three seconds the latest toast must name the
        // backend's newer version next to the current one.
        SdkInitializer.checkForUpdate(home);
        host.settle(3000);
        assertEquals("发现新版本4.6.10（当前4.6.08）", ShadowToast.getTextOfLatestToast());
    }
}
