/*
 * Runs the LiveMainActivity under com.qy.lekan on the same presenter and backend as the other live
 * tests, then checks what only this screen has: the block alert, the remote player service,
 * EventBus events, the settings and pay panel with its QR, the off-air message on its handler, and
 * the SetCenterView choices. startPlaying makes a new Host for each launch, marks today's update
 * prompt as done and waits past the splash. awaitUpdateAnswer has to come before opening a menu,
 * since the update check's answer closes menus.
 */
package com.system.miui.cool.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.JsonParser;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.deskservice.PlayerRemoteService;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.kktv.home.view.SplashLaunchView;
import com.qy.lekan.LiveMainActivity;
import com.qy.lekan.R;
import com.qy.lekan.home.channel.SetCenterView;
import com.qy.lekan.home.d.EventHideNum;
import com.qy.lekan.home.d.ShowSetMenu;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.AccountRoutes;
import backend.KktvRoutes;
import unnamed.LivePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lekan live screen: the kktv stack under the lekan screen, and what only lekan has. */
@RunWith(RobolectricTestRunner.class)
public class LekanLiveTest {
    private Host host;
    private LiveMainActivity screen;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Starts the screen and waits until the splash has gone and the start channel plays. */
    private void startPlaying() {
        // Unlike the other live test, every call makes a new Host, so a second launch in one test
        // would begin fresh.
        host = new Host();
        // the update dialog (once a day) would take the keys
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        screen = (LiveMainActivity) host.startActivity(new Intent().setClassName(host.app, LiveMainActivity.class.getName()));
        assertTrue(splashShown());
        await(() -> !splashShown() && LivePresenter.getCurrentPlayChannel() != null);
    }

    /** Before a menu opens: the update check's answer closes the menus. */
    private void awaitUpdateAnswer() {
        await(() -> screen.getUpdatePresenter().getIsUpdate());
    }

    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            host.settle(100);
        }
        assertTrue(host.texts().toString(), condition.getAsBoolean());
    }

    private boolean splashShown() {
        // The splash is looked for among the direct children of the samurai container.
        ViewGroup content = screen.findViewById(R.id.samurai);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SplashLaunchView) {
                return true;
            }
        }
        return false;
    }

    private int playingNumber() {
        return LivePresenter.getCurrentPlayChannel().getChannelNum();
    }

    @Test
    public void playsWithItsBillAndTakesTheKeys() {
        startPlaying();
        assertEquals(1, playingNumber());
        await(() -> host.texts().contains("CCTV-1"));
        // DPAD_DOWN from channel 1 lands on 2.
        host.key("DPAD_DOWN");
        await(() -> playingNumber() == 2);
        awaitUpdateAnswer();
        host.key("DPAD_CENTER");
        await(screen::isShowingChannelMenu);
        // The channel menu is closed in code and settled before MENU, so the key reaches the
        // screen and not the open menu.
        screen.hideChannelMenu();
        host.settle(300);
        host.key("MENU");
        await(screen::isShowSettingMenu);
    }

    @Test
    public void aVoiceIntentPlaysTheChannelOfItsNumber() {
        startPlaying();
        // --activity-single-top hands the intent to the running screen rather than a new one; --ez
        // passes from_voice as a boolean and --ei passes channel_num as an int.
        host.am("start --activity-single-top -n com.system.miui.cool.iptv/com.qy.lekan.LiveMainActivity --ez from_voice true --ei channel_num 3");
        await(() -> playingNumber() == 3);
    }

    @Test
    public void aBlockedBuildAlertsAndCloses() {
        // With update_new0326 set to true in the block route this build counts as blocked, so the
        // screen alerts and then finishes.
        KktvRoutes.override("block", JsonParser.parseString("{\"update_new0326\": true}"));
        try {
            startPlaying();
            // the backend's answer is known by the check 3 s after the screen resumed
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The latest AlertDialog must still be showing when found, before the screen finishes.
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            await(screen::isFinishing);
        } finally {
            KktvRoutes.reset();
        }
    }

    @Test
    public void startsTheRemotePlayerAndFollowsTheBusEvents() {
        startPlaying();
        // The screen starts PlayerRemoteService itself; the wait ends once the Host has an
        // instance.
        await(() -> host.service(PlayerRemoteService.class) != null);
        assertFalse(screen.isShowSettingMenu());
        awaitUpdateAnswer();
        // A ShowSetMenu on the default bus opens the settings menu, so the running screen must be
        // subscribed.
        EventBus.getDefault().post(new ShowSetMenu());
        await(screen::isShowSettingMenu);
        // Shows 12 as a number overlay; EventHideNum on the bus must then remove it.
        screen.showChannelNum(12);
        host.settle(300);
        assertTrue(host.texts().contains("12"));
        EventBus.getDefault().post(new EventHideNum());
        host.settle(300);
        assertFalse(host.texts().contains("12"));
        screen.finish();
        host.settle(300);
        // After finishing and settling the screen must no longer be registered, so later posts
        // can't reach a finished activity.
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
    @Test
    public void theMenusSettingsEntryShowsTheProductsAndThePayQrUnpaid() {
        startPlaying();
        awaitUpdateAnswer();
        host.key("DPAD_CENTER");
        await(screen::isShowingChannelMenu);
        // from the channel column to the category column's settings entry, which opens the settings/pay panel
        host.key("DPAD_LEFT");
        host.key("DPAD_UP");
        host.key("DPAD_UP");
        // The panel must list 月卡会员 at ¥19.9.
        await(() -> host.texts().contains("月卡会员") && host.texts().contains("¥19.9"));
        ImageView qr = screen.findViewById(R.id.qr_code_im);
        // nobody logged in: the QR is the backend's login ticket; only a test's own confirm logs in
        await(() -> qr.getDrawable() != null && AccountRoutes.get().lastTicket(false) != null);
        host.settle(300);
        // Confirming the login ticket logs in; the panel then asks for a pay ticket,
        // lastTicket(true), and shows the user line.
        AccountRoutes.get().confirm(AccountRoutes.get().lastTicket(false));
        // logged in: the pay QR of the product (a pay ticket), and the account stays unpaid
        await(() -> AccountRoutes.get().lastTicket(true) != null && host.texts().toString().contains("当前用户:用户"));
        host.settle(1500);
        assertNotNull(qr.getDrawable());
        // No payment is ever confirmed, so the user must stay without VIP.
        assertFalse(UserHelper.getInstance().getUserInfo().getUserVip());
        // The panel is kept before finishing so it can be checked for having left the bus too.
        View panel = screen.findViewById(R.id.setView);
        screen.finish();
        host.settle(300);
        assertFalse(EventBus.getDefault().isRegistered(panel));
    }

    @Test
    public void aChannelsComingOffAirTimeIsDroppedWhenAnotherChannelPlays() {
        // One off-air window for cctv01 with beginIn 3600, far enough away that it only exists as
        // a pending message 3 on the screen's handler.
        KktvRoutes.override("offline", JsonParser.parseString("[{\"channelId\":\"cctv01\",\"epgId\":\"cctv01\",\"beginIn\":3600,\"duration\":600}]"));
        try {
            startPlaying();
            // handler is a private field of the screen, so it is read by reflection.
            Handler handler = ReflectionHelpers.getField(screen, "handler");
            await(() -> handler.hasMessages(3));
            host.key("DPAD_DOWN");
            await(() -> playingNumber() == 2);
            host.settle(500);
            // Playing channel 2 must remove cctv01's pending message.
            assertFalse(handler.hasMessages(3));
        } finally {
            KktvRoutes.reset();
        }
    }

    @Test
    public void theSettingsCornerShowsTheStoredChoicesWhenMadeAgain() {
        // A bare Activity is enough: a second SetCenterView made on it must show the choices the
        // first one made.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetCenterView first = new SetCenterView(activity);
        // Picks off for auto boot and for fast open mode.
        first.findViewById(R.id.auto_boot_off).performClick();
        first.findViewById(R.id.fast_open_mode_off).performClick();
        SetCenterView again = new SetCenterView(activity);
        // A chosen option carries a left drawable, index 0 of getCompoundDrawables, while its
        // continue counterpart has none.
        assertNotNull(((TextView) again.findViewById(R.id.auto_boot_off)).getCompoundDrawables()[0]);
        assertNull(((TextView) again.findViewById(R.id.auto_boot_continue)).getCompoundDrawables()[0]);
        assertNotNull(((TextView) again.findViewById(R.id.fast_open_mode_off)).getCompoundDrawables()[0]);
        assertNull(((TextView) again.findViewById(R.id.fast_open_mode_continue)).getCompoundDrawables()[0]);
    }
}
