/*
 * Launches the app from its launcher intent and drives SSHomeActivity with remote keys, am-style
 * broadcasts and a local broadcast. It checks the playing channel, info bar texts, toasts, dialogs
 * and overlays. Each test clears the settings preferences and launches with a 1.5 s settle. Tests
 * that change AppSettings clear it in finally, so the next test sees defaults.
 */
package com.system.miui.cool.iptv;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qy.kktv.miaokan.ui.act.SSHomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


import core.base.common.ad.AppSettings;
import shared.base.core.dialog.DialogStack;
import shared.live.app.main.ui.dialog.ExitConfirmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen, opened from the manifest's launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Host host;
    private SSHomeActivity home;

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
    }

    private String text(int id) {
        // Looks the id up in the whole activity and assumes it is a TextView.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String playing() {
        return SSHomeActivity.getPlayer().getCurrentChannel().getPid();
    }

    @Test
    public void launchPlaysTheStartChannelWithItsInfoBar() {
        assertEquals("cctv01", playing());
        assertTrue(SSHomeActivity.getPlayer().isPlaying());
        // The channel number is shown with four digits, so cctv01 reads 0001.
        assertEquals("0001", text(R.id.playbill_num));
        assertEquals("CCTV-1", text(R.id.playbill_name));
        assertTrue(text(R.id.playbill_current), text(R.id.playbill_current).startsWith("当前节目："));
        assertFalse(text(R.id.playbill_current).contains("暂无节目单"));
    }

    @Test
    public void upAndDownZapThroughTheGroup() {
        // Down steps forward to cctv02. CHANNEL_UP and then DPAD_UP each step back, first to
        // cctv01 and then wrapping to cctv13.
        host.key("DPAD_DOWN");
        host.settle(500);
        assertEquals("cctv02", playing());
        assertEquals("CCTV-2", text(R.id.playbill_name));
        host.key("CHANNEL_UP");
        host.key("DPAD_UP");
        assertEquals("cctv13", playing());
    }

    @Test
    public void digitsPlayThatChannelAndAnUnknownNumberSaysSo() {
        // Digits gather in main_content_num as 101, and OK plays that channel and hides the entry.
        host.key("1");
        host.key("0");
        host.key("1");
        assertEquals("101", text(R.id.main_content_num));
        host.key("DPAD_CENTER");
        assertEquals("hunan", playing());
        assertEquals(View.GONE, home.findViewById(R.id.main_content_num).getVisibility());
        // 99 matches no channel, so ENTER shows a toast and hunan keeps playing.
        host.key("9");
        host.key("9");
        host.key("ENTER");
        assertEquals("没有找到频道~", ShadowToast.getTextOfLatestToast());
        assertEquals("hunan", playing());
    }

    @Test
    public void backHidesTheInfoBarThenAsksToLeave() {
        // The first BACK only hides the info bar. The second opens the exit dialog and OK confirms
        // it, after which the activity finishes and Host records the app ending its process.
        host.key("BACK");
        assertEquals(View.GONE, home.findViewById(R.id.main_playbill).getVisibility());
        assertFalse(DialogStack.isShowing(ExitConfirmDialog.TAG));
        host.key("BACK");
        assertTrue(DialogStack.isShowing(ExitConfirmDialog.TAG));
        host.key("DPAD_CENTER");
        host.settle(200);
        assertTrue(home.isFinishing());
        assertTrue(host.exited);
    }

    @Test
    public void broadcastsPlayChannelsAndPressKeys() {
        host.am("broadcast -a playChannel -p com.system.miui.cool.iptv --es channelId jiangsu");
        assertEquals("jiangsu", playing());
        // Key code 20 is KEYCODE_DPAD_DOWN, which steps from jiangsu to dongfang.
        host.am("broadcast -a com.ss.ACTION_KeyCode -p com.system.miui.cool.iptv --ei KeyCode 20");
        assertEquals("dongfang", playing());
        // Sent through the local broadcast manager with the number as a string. It bypasses am, so
        // the test settles on its own afterwards.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("ACTION_PLAYER")
                .putExtra("ACTION_NAME", "ACTION_CHANGE_CHANNEL").putExtra("CHANGE_CHANNEL_NUM", "13"));
        host.settle(100);
        assertEquals("cctv13", playing());
    }

    @Test
    public void theScreenClockFollowsItsSetting() {
        View clock = home.findViewById(R.id.main_screentime);
        // This setting lives in the settings preferences file, not settings.prefs, and is read
        // when showScreenTime arrives. The clock then shows hours and minutes, such as 9:05.
        host.app.getSharedPreferences("settings", 0).edit().putBoolean("KEY_Time_Screen", false).commit();
        host.am("broadcast -a showScreenTime -p com.system.miui.cool.iptv");
        assertEquals(View.GONE, clock.getVisibility());
        host.app.getSharedPreferences("settings", 0).edit().putBoolean("KEY_Time_Screen", true).commit();
        host.am("broadcast -a showScreenTime -p com.system.miui.cool.iptv");
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(text(R.id.main_screentime), text(R.id.main_screentime).matches("\\d{1,2}:\\d{2}"));
    }

    @Test
    public void aDeadStreamCountsDownThenSwitchesButNotFromTheLastChannel() {
        host.am("broadcast -a playChannel -p com.system.miui.cool.iptv --es channelId btv01");
        host.settle(1000);
        View invalid = home.findViewById(R.id.main_stream_invalid);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // The invalid-stream panel counts down in seconds, and after 31 s the player has moved on
        // to gdtv01.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("即将自动换台 \\| \\d+S")));
        host.settle(31_000);
        assertEquals("gdtv01", playing());

        host.am("broadcast -a playChannel -p com.system.miui.cool.iptv --es channelId sztv01");
        host.settle(1000);
        // For sztv01 the panel asks for the up and down keys instead of counting down, and sztv01
        // is still playing 1.5 s later.
        assertTrue(host.texts().toString(), host.texts().contains("频道失效，请按【上下】键换台"));
        host.settle(1500);
        assertEquals("sztv01", playing());
    }

    @Test
    public void aVipAnimationShownAgainPlaysOnAndLeavesAtItsEnd() {
        // Frames run as the clock moves, so the animation can be seen halfway.
        ShadowChoreographer.setPaused(true);
        // Shown a second time 300 ms into the first. 500 ms later the image is still visible and
        // attached, and 3.5 s after that the view has left its parent.
        SSHomeActivity.showVipAnimation(home, true);
        host.settle(300);
        SSHomeActivity.showVipAnimation(home, true);
        host.settle(500);
        assertEquals(View.VISIBLE, home.vipAnimationView.imageView.getVisibility());
        assertTrue(home.vipAnimationView.getParent() != null);
        host.settle(3500);
        assertTrue(home.vipAnimationView.getParent() == null);
    }

    @Test
    public void theKeySequenceRevealsThePluginPanel() {
        // Eight ups and downs in exactly this order, then OK and MENU, reveal the plugin panel,
        // whose text must contain 4.6.08.
        for (String key : new String[]{"DPAD_UP", "DPAD_UP", "DPAD_DOWN", "DPAD_DOWN", "DPAD_UP", "DPAD_DOWN",
                "DPAD_UP", "DPAD_DOWN", "DPAD_CENTER", "MENU"}) {
            host.key(key);
        }
        View panel = home.findViewById(R.id.main_plugininfo);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(text(R.id.main_plugininfo).contains("4.6.08"));
    }

    @Test
    public void theCommonSettingsHideTheNumberFlipUpAndDownAndLeaveTheChannelKeys() {
        AppSettings settings = AppSettings.getInstance();
        // The number is hidden, the keys are turned over and the remote key setting is off.
        // DPAD_UP therefore steps forward to cctv02, the number view is gone, and CHANNEL_DOWN
        // changes nothing.
        settings.saveBoolean("KEY_SHOW_CNNum", false);
        settings.saveBoolean("KEY_Turn_Key", true);
        settings.saveBoolean(AppSettings.KEY_REMOTE_KEY, false);
        try {
            host.key("DPAD_UP");
            host.settle(500);
            assertEquals("cctv02", playing());
            assertEquals(View.GONE, home.findViewById(R.id.playbill_num).getVisibility());
            host.key("CHANNEL_DOWN");
            assertEquals("cctv02", playing());
        } finally {
            settings.clear();
        }
    }
}
