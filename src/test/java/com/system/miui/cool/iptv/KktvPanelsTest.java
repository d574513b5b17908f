/*
 * Exercises the live screen's panels and dialogs by keys and clicks: the channel menu, the
 * settings menu with favourites and the start-channel option, share codes and self-built channels,
 * the QR login, programme booking, the update dialog and the wifi dialog. newHost gives each test
 * a new Host and empty session favourites; start() launches LiveMainActivity and waits for the
 * update check's answer. Views are looked up by their exact text across every window the Host
 * reports. find walks shown views depth-first, and row climbs from a match to its clickable
 * ancestor so a click reaches the item that handles it.
 */
package com.system.miui.cool.iptv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.R;

import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.fuabc.LoginFragment;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.YhContent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import backend.AccountRoutes;
import unnamed.LivePresenter;
import unnamed.ProgramManager;
import unnamed.SettingDialog;
import unnamed.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kktv live screen's panels and dialogs, each driven as the screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class KktvPanelsTest {
    /**
     * Made anew before each test by newHost.
     */
    private Host host;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void newHost() {
        host = new Host();
        // this run's favourites end with its process
        AppConfig.getInstance().getTempCollect().clear();
    }

    /** Starts the screen and waits for its update check's answer, which closes the menus. */
    private LiveMainActivity start() {
        Intent intent = new Intent().setComponent(new ComponentName(host.app, LiveMainActivity.class));
        LiveMainActivity screen = (LiveMainActivity) host.startActivity(intent);
        // The null check comes first because the update presenter may not be set yet just after
        // the launch; the wait allows 15000, far more than a settle step.
        assertTrue(host.await(() -> screen.getUpdatePresenter() != null && screen.getUpdatePresenter().getIsUpdate(), 15000));
        return screen;
    }

    /** The first shown view whose text is the given one, in the screen's windows. */
    private static View find(View v, String text) {
        // A hidden view ends the search of its whole subtree, so texts inside closed panels never
        // match.
        if (!v.isShown()) {
            return null;
        }
        // Matches the whole text exactly, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order, so of two matches the first in depth-first order
            // wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View onScreen(String text) {
        // Windows are tried in the order the Host lists them; the first one with a match decides.
        for (View window : host.windows()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row holding the text (its clickable parent). */
    private View row(String text) {
        View v = onScreen(text);
        assertNotNull("on screen: " + text + " in " + host.texts(), v);
        // Climbs until a view has a click listener or the parent is no longer a View; if no
        // ancestor has a listener, the topmost view is returned and clicking it may do nothing.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void okShowsCategoriesAndChannelsAndAPickPlays() {
        // Marks today as already prompted, so the once-a-day update dialog doesn't take the keys.
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        LiveMainActivity screen = start();
        // DPAD_CENTER on the playing screen opens the channel menu.
        host.key("DPAD_CENTER");
        host.settle(500);
        assertTrue(screen.isShowingChannelMenu());
        List<String> texts = host.texts();
        DataType category = LivePresenter.getmCurrentCategory();
        assertTrue(texts.toString(), texts.contains(category.getCateName()));
        List<DataChannel> channels = ChannelDataManager.getInstance().getDataTypeList(category);
        // Takes a channel other than the playing one: the category's second unless that one is
        // playing, then its first; the category must hold at least two channels.
        DataChannel other = channels.get(1).equals(LivePresenter.getCurrentPlayChannel()) ? channels.get(0) : channels.get(1);
        row(other.getChannelName()).performClick();
        host.settle(1000);
        assertEquals(other, LivePresenter.getCurrentPlayChannel());
        // The pick must close the menu as well as play the channel.
        assertTrue(!screen.isShowingChannelMenu());
    }

    @Test
    public void aSettingTakesEffect() {
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        LiveMainActivity screen = start();
        DataChannel playing = LivePresenter.getCurrentPlayChannel();
        host.key("MENU");
        host.settle(500);
        assertTrue(screen.isShowSettingMenu());
        // down to 启动频道, its second option 我的收藏
        for (String key : new String[]{"DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN",
                "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER"}) {
            host.key(key);
        }
        // 收藏当前频道 can only be found once the 收藏频道 row has focus and a settle has let its options
        // show.
        row("收藏频道").requestFocus();
        host.settle(200);
        row("收藏当前频道").performClick();
        host.settle(200);
        // The favourite must show up both in the session set and in the first shown category,
        // index 0 of getShowTypeList.
        assertTrue(AppConfig.getInstance().getTempCollect().contains(playing));
        DataType favourites = ChannelDataManager.getInstance().getShowTypeList().get(0);
        assertTrue(ChannelDataManager.getInstance().getDataTypeList(favourites).contains(playing));

        // 启动频道 is 我的收藏: the next start is on the favourite, not on the channel played last
        host.key("BACK");
        // Without this zap the channel played last and the favourite would be the same, and the
        // check after the restart would prove nothing.
        host.key("DPAD_DOWN");
        host.settle(1000);
        assertNotEquals(playing, LivePresenter.getCurrentPlayChannel());
        screen.finish();
        host.settle(500);
        start();
        host.settle(3000);
        // Compared by epgId rather than by equals, as in the favourite test below.
        assertEquals(playing.getEpgId(), LivePresenter.getCurrentPlayChannel().getEpgId());
    }

    @Test
    public void aFavouriteIsStillThereAtTheNextStart() {
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        LiveMainActivity screen = start();
        // Plays cctv03 straight through the presenter, then settles, so the menu's favourite
        // action acts on it.
        screen.getLivePresenter().playLiveChannel(ChannelDataManager.getInstance().getDataChannelById("cctv03"));
        host.settle(1000);
        host.key("MENU");
        host.settle(500);
        row("收藏频道").requestFocus();
        host.settle(200);
        row("收藏当前频道").performClick();
        screen.finish();
        host.settle(500);
        // Emptying the session set before the restart leaves only what was stored, so the
        // favourite found next must come from storage.
        AppConfig.getInstance().getTempCollect().clear();
        start();
        DataType favourites = ChannelDataManager.getInstance().getShowTypeList().get(0);
        assertTrue(ChannelDataManager.getInstance().getDataTypeList(favourites).stream()
                .anyMatch(c -> "cctv03".equals(c.getEpgId())));
    }

    private boolean selfBuiltHasShared() {
        // A null list counts as having no shared channel.
        List<DataChannel> users = ChannelDataManager.getInstance().getUserChannelList();
        return users != null && users.stream().anyMatch(c -> "分享频道".equals(c.getChannelName()));
    }

    @Test
    public void aShareCodeAddsItsChannelsToTheSelfBuiltOnesUntilTheyAreCleared() {
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        LiveMainActivity screen = start();
        host.key("DPAD_CENTER");
        host.settle(500);
        // Focusing 分享码 in the channel menu shows the share_code field and the share_submit button
        // used next.
        row("分享码").requestFocus();
        host.settle(200);
        ((EditText) screen.findViewById(R.id.share_code)).setText("8888");
        screen.findViewById(R.id.share_submit).performClick();
        // The result of this wait isn't asserted; the check after the restart does that.
        host.await(this::selfBuiltHasShared, 5000);

        // the next start still lists them; 清空自建 takes them away for good
        screen.finish();
        host.settle(500);
        screen = start();
        assertTrue(selfBuiltHasShared());
        host.key("MENU");
        host.settle(500);
        // Eleven downs in the settings menu, then right and centre, pick the clearing option named
        // in the comment above.
        for (int i = 0; i < 11; i++) {
            host.key("DPAD_DOWN");
        }
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");
        screen.finish();
        host.settle(500);
        start();
        // After clearing and restarting, no self-built channel may be named 分享频道.
        assertTrue(!selfBuiltHasShared());
    }

    @Test
    public void loginShowsTheBackendsQrAndOnlyAScanLogsIn() {
        LiveMainActivity screen = start();
        assertTrue(!UserHelper.getInstance().isLogin());
        screen.showLoginFragment();
        host.await(() -> onScreen("请使用手机扫描二维码登录") != null, 6000);
        // lastTicket(false) is the last login ticket issued; the lekan screen's test asks for a
        // pay ticket with true.
        String ticket = AccountRoutes.get().lastTicket(false);
        assertNotNull(ticket);
        ImageView qr = (ImageView) onScreen("请使用手机扫描二维码登录").getRootView().findViewById(R.id.login_qr);
        // Showing the QR as a BitmapDrawable must not log anyone in; only confirming the ticket at
        // the backend does.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(!UserHelper.getInstance().isLogin());
        AccountRoutes.get().confirm(ticket);
        host.settle(2500);
        assertTrue(UserHelper.getInstance().isLogin());
        Fragment login = screen.getSupportFragmentManager().findFragmentByTag("login");
        // Passes when there is no fragment tagged login or the one found is no longer added.
        assertTrue(login == null || !login.isAdded());
    }

    @Test
    public void okOnAProgrammeToComeBooksItAndItsReminderShowsAtItsStart() {
        AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        LiveMainActivity screen = start();
        // CCTV-5's guide has a programme to come at any time of the day but the last minute
        screen.getLivePresenter().playLiveChannel(ChannelDataManager.getInstance().getDataChannelById("cctv05"));
        host.settle(1000);
        // Centre opens the channel menu, right moves to the programme column, down moves to a
        // programme to come, and centre books it, which shows 已预约.
        host.key("DPAD_CENTER");
        host.settle(500);
        host.key("DPAD_RIGHT");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.settle(300);
        assertNotNull(host.texts().toString(), onScreen("已预约"));
        // The booked programme is the first in cctv05's guide with isAppointment set.
        YhContent booked = ProgramManager.getInstance().getProgram("cctv05").getContent().stream()
                .filter(YhContent::isAppointment).findFirst().get();
        // Moves the main looper on by exactly the time left to the booked start, so the reminder
        // runs as at that start and shows as the AppointmentDialog fragment with 立即观看.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(booked.getStartTime() - System.currentTimeMillis()));
        host.settle(1500);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("AppointmentDialog"));
        assertNotNull(onScreen("立即观看"));
    }

    @Test
    public void aNewerBackendVersionShowsTheUpdateDialogOnceADay() {
        // Today isn't marked here, so the start shows the update dialog, found under the fragment
        // tag xxx.
        LiveMainActivity screen = start();
        Fragment update = screen.getSupportFragmentManager().findFragmentByTag("xxx");
        assertTrue(update instanceof UpdateDialog);
        assertNotNull(onScreen("立即更新"));
        ((UpdateDialog) update).dismissAllowingStateLoss();
        host.settle(200);
        // Calling showUpdateDialog again on the same day must not bring 立即更新 back.
        screen.showUpdateDialog("4.7.00", "", false);
        host.settle(200);
        assertNull(onScreen("立即更新"));
    }

    @Test
    public void withoutNetworkTheWifiDialogShowsAndTakesKeys() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // start() isn't used, since its update wait is not what this test checks; the launch is
        // direct and waits only for the dialog, up to 3000.
        LiveMainActivity screen = (LiveMainActivity) host.startActivity(
                new Intent().setComponent(new ComponentName(host.app, LiveMainActivity.class)));
        assertTrue(host.await(screen::isShowWifiDialog, 3000));
        assertNotNull(onScreen("网络连接失败"));
        // BACK reaches the dialog first and closes it, with no settling in between.
        host.key("BACK");
        assertTrue(!screen.isShowWifiDialog());
    }
}
