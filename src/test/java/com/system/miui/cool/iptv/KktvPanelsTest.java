package com.system.miui.cool.iptv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.R;

import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.fuabc.LoginFragment;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.yh.AppointmentManager;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.YhContent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.AccountRoutes;
import unnamed.LivePresenter;
import unnamed.SettingDialog;
import unnamed.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kktv live screen's panels and dialogs (issue 16), each driven as the screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class KktvPanelsTest {
    private Host host;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void newHost() {
        host = new Host();
    }

    private LiveMainActivity start() {
        Intent intent = new Intent().setComponent(new ComponentName(host.app, LiveMainActivity.class));
        LiveMainActivity screen = (LiveMainActivity) host.startActivity(intent);
        host.settle(3000);
        return screen;
    }

    /** The first shown view whose text is the given one, in the screen's windows. */
    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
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
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void okShowsCategoriesAndChannelsAndAPickPlays() {
        LiveMainActivity screen = start();
        host.key("DPAD_CENTER");
        host.settle(500);
        assertTrue(screen.isShowingChannelMenu());
        List<String> texts = host.texts();
        DataType category = LivePresenter.getmCurrentCategory();
        assertTrue(texts.toString(), texts.contains(category.getCateName()));
        List<DataChannel> channels = ChannelDataManager.getInstance().getDataTypeList(category);
        DataChannel other = channels.get(1).equals(LivePresenter.getCurrentPlayChannel()) ? channels.get(0) : channels.get(1);
        row(other.getChannelName()).performClick();
        host.settle(1000);
        assertEquals(other, LivePresenter.getCurrentPlayChannel());
        assertTrue(!screen.isShowingChannelMenu());
    }

    @Test
    public void aSettingTakesEffect() {
        LiveMainActivity screen = start();
        DataChannel playing = LivePresenter.getCurrentPlayChannel();
        host.key("MENU");
        host.settle(500);
        assertTrue(screen.isShowSettingMenu());
        row("收藏频道").requestFocus();
        host.settle(200);
        row("收藏当前频道").performClick();
        host.settle(200);
        assertTrue(AppConfig.getInstance().getTempCollect().contains(playing));
        DataType favourites = ChannelDataManager.getInstance().getShowTypeList().get(0);
        assertTrue(ChannelDataManager.getInstance().getDataTypeList(favourites).contains(playing));
    }

    @Test
    public void loginShowsTheBackendsQrAndOnlyAScanLogsIn() {
        LiveMainActivity screen = start();
        assertTrue(!UserHelper.getInstance().isLogin());
        screen.showLoginFragment();
        host.await(() -> onScreen("请使用手机扫描二维码登录") != null, 6000);
        String ticket = AccountRoutes.get().lastTicket(false);
        assertNotNull(ticket);
        ImageView qr = (ImageView) onScreen("请使用手机扫描二维码登录").getRootView().findViewById(R.id.login_qr);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(!UserHelper.getInstance().isLogin());
        AccountRoutes.get().confirm(ticket);
        host.settle(2500);
        assertTrue(UserHelper.getInstance().isLogin());
        Fragment login = screen.getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(login == null || !login.isAdded());
    }

    @Test
    public void aDueAppointmentShowsItsDialog() {
        LiveMainActivity screen = start();
        DataChannel channel = LivePresenter.getCurrentPlayChannel();
        YhContent program = new YhContent();
        program.setTitle("预约节目");
        program.setStartTime(System.currentTimeMillis() + 500);
        program.setEndTime(System.currentTimeMillis() + 3_600_000);
        AppointmentManager.getInstance(screen).appoint(channel.getChannelName(), program);
        host.settle(1500);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("AppointmentDialog"));
        assertNotNull(onScreen("立即观看"));
    }

    @Test
    public void aNewerBackendVersionShowsTheUpdateDialogOnceADay() {
        LiveMainActivity screen = start();
        host.settle(2500);
        Fragment update = screen.getSupportFragmentManager().findFragmentByTag("xxx");
        assertTrue(update instanceof UpdateDialog);
        assertNotNull(onScreen("立即更新"));
        ((UpdateDialog) update).dismissAllowingStateLoss();
        host.settle(200);
        screen.showUpdateDialog("4.7.00", "", false);
        host.settle(200);
        assertNull(onScreen("立即更新"));
    }

    @Test
    public void withoutNetworkTheWifiDialogShowsAndTakesKeys() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveMainActivity screen = start();
        assertTrue(screen.isShowWifiDialog());
        assertNotNull(onScreen("网络连接失败"));
        host.key("BACK");
        assertTrue(!screen.isShowWifiDialog());
    }
}
