/*
 * Sends channel commands through Host.am, as activity starts, service starts and broadcasts, in
 * the forms other apps use. Each command is checked against the channel the home screen's static
 * player ends on. Each test clears the settings preferences. Most launch the home screen first,
 * and one expects a command to open it.
 */
package com.system.miui.cool.iptv;

import android.content.Context;
import android.content.Intent;

import com.qy.kktv.miaokan.console.XiriService;
import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.qy.kktv.miaokan.ui.act.ThirdLaunchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.base.AppContext;
import tvlive.base.core.util.LauncherSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Channel commands from other apps and voice assistants, sent as they send them. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private static final String PKG = "com.system.miui.cool.iptv";
    /**
     * Ends with the tvlive extra's key, so a test appends its value, such as next or channel, and
     * then any further extras.
     */
    private static final String XIRI = "startservice -n " + PKG + "/com.qy.kktv.miaokan.console.XiriService --es tvlive ";
    private static final String XIAOJIU = "broadcast -a voicehelp.tvlive.event --ei action ";
    private Host host;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void setUp() {
        host = new Host();
        host.app.getSharedPreferences("settings.prefs", 0).edit().clear().commit();
    }

    private void home() {
        host.launch();
        host.settle(1500);
    }

    /** Sends a command as the other app does, the home screen's 300 ms debounce apart. */
    private void send(String command) {
        host.am(command);
        // These 300 ms come on top of the 400 ms that am already settles.
        host.settle(300);
    }

    private String playing() {
        return SSHomeActivity.getPlayer().getCurrentChannel().getPid();
    }

    @Test
    public void theTrampolinePlaysOnTheHomeScreenAndCloses() {
        home();
        send("start -a " + PKG + ".action.CHANGE_CHANNEL_BY_NUM --es channel_num 13");
        // Number 13 plays cctv13, and afterwards the home screen is again the top activity.
        assertEquals("cctv13", playing());
        assertTrue(host.top() instanceof SSHomeActivity);
        // Previous from cctv13 gives cctv05 and next returns to cctv13, so cctv05 sits right
        // before cctv13 in that group.
        send("start -a " + PKG + ".play.PreChannel");
        assertEquals("cctv05", playing());
        send("start -a " + PKG + ".action.CHANGE_CHANNEL_NEXT");
        assertEquals("cctv13", playing());
        send("start -a " + PKG + ".play.PlayChannelId --es channel_id jiangsu");
        assertEquals("jiangsu", playing());
        send("start -a " + PKG + ".action.CHANGE_CHANNEL_BY_NAME --es channel_name 湖南卫视");
        assertEquals("hunan", playing());
        // An action it does not know, sent straight to ThirdLaunchActivity, leaves hunan playing
        // even though a channel_id extra is given.
        send("start -a " + PKG + ".play.Unknown -n " + PKG + "/" + ThirdLaunchActivity.class.getName() + " --es channel_id cctv01");
        assertEquals("hunan", playing());
        assertTrue(host.top() instanceof SSHomeActivity);
    }

    @Test
    public void aCommandOpensTheHomeScreenOnItsChannelWhenItIsNotUp() {
        send("start -a " + PKG + ".action.CHANGE_CHANNEL_BY_ID --es channel_id dongfang");
        // The extra 1.5 s lets the home screen launch, load its channels and start playing.
        host.settle(1500);
        assertTrue(host.top() instanceof SSHomeActivity);
        assertEquals("dongfang", playing());
    }

    @Test
    public void theIntentServicePlaysAndMarksOnlyOtherCallers() {
        home();
        // A from extra equal to the app's own package leaves LauncherSettings disabled. From
        // other.app it becomes enabled, while NextChannel moves from hunan to zhejiang.
        send("startservice -a " + PKG + ".play.ChangeChannel -p " + PKG + " --ei channel_num 101 --es from " + PKG);
        assertEquals("hunan", playing());
        assertFalse(LauncherSettings.isEnabled());
        send("startservice -a " + PKG + ".play.NextChannel -p " + PKG + " --es from other.app");
        assertEquals("zhejiang", playing());
        assertTrue(LauncherSettings.isEnabled());
    }

    @Test
    public void xiriCallbacksSwitchByNumberStepNameAndOpen() {
        home();
        // Channel 101 is hunan. next and prev step to zhejiang and back, the name CCTV5 finds
        // cctv05, and open returns to cctv01.
        send(XIRI + "channel --ei channel 101");
        assertEquals("hunan", playing());
        send(XIRI + "next");
        assertEquals("zhejiang", playing());
        send(XIRI + "prev");
        assertEquals("hunan", playing());
        send(XIRI + "channel --es name CCTV5");
        assertEquals("cctv05", playing());
        send(XIRI + "open");
        assertEquals("cctv01", playing());
    }

    @Test
    public void xiriChannelNumberPlaysWhileTheAppContextIsNotSet() {
        home();
        // The field is null only around startService, which runs the service's start command at
        // once. The finally block restores it for later code, and the channel is checked after the
        // settle that follows.
        Context context = AppContext.context;
        AppContext.context = null;
        try {
            host.startService(new Intent().setClassName(host.app, XiriService.class.getName())
                    .putExtra("tvlive", "channel").putExtra("channel", 101));
        } finally {
            AppContext.context = context;
        }
        host.settle(300);
        assertEquals("hunan", playing());
    }

    @Test
    public void xiaoJiuActionsDoWhatTheyName() {
        home();
        // Action 3 plays by number and 5 and 4 step next and previous. 6 plays by name, 2 by
        // channel code, 1 goes to cctv01, and 9 changes nothing.
        send(XIAOJIU + "3 --ei channelNum 102");
        assertEquals("zhejiang", playing());
        send(XIAOJIU + "5");
        assertEquals("jiangsu", playing());
        send(XIAOJIU + "4");
        assertEquals("zhejiang", playing());
        send(XIAOJIU + "6 --es channelName 东方卫视");
        assertEquals("dongfang", playing());
        send(XIAOJIU + "2 --es channelCode cctv13");
        assertEquals("cctv13", playing());
        send(XIAOJIU + "1");
        assertEquals("cctv01", playing());
        send(XIAOJIU + "9");
        assertEquals("cctv01", playing());
    }
}
