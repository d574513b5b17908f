/*
 * Drives the home screen's channel list with remote keys and am-style broadcasts, then checks
 * focus, the playing channel and the panels each group shows. Each test gets a new Host, clears
 * the settings preferences, marks a tip seen, and launches with a 1.5 s settle before taking the
 * top activity as the home screen. The helpers read the home screen's current fragment, the
 * channel name inside the focused view, and the playing channel id from SSHomeActivity's static
 * player.
 */
package com.system.miui.cool.iptv;

import android.view.View;
import android.widget.TextView;

import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import shared.base.core.ChannelFragment;
import shared.base.core.channel.ChannelSession;
import shared.live.app.main.ui.home.ClearChannelDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The channel list that OK opens on the home screen, over the backend stand-in's channels. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    private Host host;
    private SSHomeActivity home;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void launch() {
        host = new Host();
        // Cleared before launch so every test starts from default settings, whatever an earlier
        // test saved.
        host.app.getSharedPreferences("settings.prefs", 0).edit().clear().commit();
        // The favourites tip that the home screen shows over the first list is taken as seen.
        host.app.getSharedPreferences("tips", 0).edit().putBoolean("seen_collect", true).commit();
        host.launch();
        host.settle(1500);
        home = (SSHomeActivity) host.top();
    }

    private ChannelFragment list() {
        return SSHomeActivity.getCurrentFragment(home);
    }

    private View view(int id) {
        return list().requireView().findViewById(id);
    }

    private String focused() {
        View focus = list().requireView().findFocus();
        TextView name = focus == null ? null : focus.findViewById(R.id.item_channel_name);
        return name == null ? null : name.getText().toString();
    }

    private String playing() {
        return SSHomeActivity.getPlayer().getCurrentChannel().getPid();
    }

    private void showMain(String groupId) {
        host.am("broadcast -a ACTION_SHOWMAIN --es categoryId " + groupId);
        host.settle(500);
    }

    @Test
    public void okOpensTheGroupOnThePlayingChannelUpDownMoveAndBackCloses() {
        // Playing 浙江卫视 first makes OK open the list on its group, with that channel focused.
        SSHomeActivity.getPlayer().playChannel(ChannelSession.getInstance().findById("zhejiang"), null);
        host.key("DPAD_CENTER");
        assertTrue(list().isShowing());
        assertTrue(host.texts().containsAll(List.of("央视", "卫视", "湖南卫视", "江苏卫视")));
        assertEquals("浙江卫视", focused());
        host.key("DPAD_DOWN");
        assertEquals("江苏卫视", focused());
        host.key("DPAD_UP");
        // Three ups from 江苏卫视 end on 湖南卫视, and moving focus alone leaves 浙江卫视 playing, as the next
        // assert checks.
        host.key("DPAD_UP");
        host.key("DPAD_UP");
        assertEquals("湖南卫视", focused());
        assertEquals("zhejiang", playing());
        host.key("BACK");
        assertFalse(list().isShowing());
    }

    @Test
    public void okDownOkPlaysTheNextChannel() {
        host.key("DPAD_CENTER");
        // OK opens the list on the start channel cctv01. One down focuses the next row, and the
        // second OK plays it, giving cctv02 while the list stays open.
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.settle(300);
        assertEquals("cctv02", playing());
        assertTrue(list().isShowing());
    }

    @Test
    public void showMainOpensTheNamedGroupWithItsGuideOrQrFromTheBackend() {
        showMain("cctv");
        assertEquals(9, ((ProgramView) view(R.id.maincontent_programs)).presenter.count());
        // Drops the requests logged so far, so the wait below matches only a QR login request made
        // after the login group opens.
        host.backend().clearReceived();
        showMain("login");
        assertEquals(View.VISIBLE, view(R.id.maincontent_login).getVisibility());
        assertTrue(host.await(() -> host.backend().received().stream().anyMatch(r -> r.contains("/api/user/qr/login")), 10000));
        showMain("vip");
        assertEquals(View.GONE, view(R.id.maincontent_login).getVisibility());
        assertTrue(host.texts().contains("开会员享回放特权"));
    }

    @Test
    public void localChannelsGoByTheViewersRegion() {
        showMain("local");
        assertEquals(View.VISIBLE, view(R.id.maincontent_regions).getVisibility());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("北京", "广东", "北京新闻")));
        assertFalse(host.texts().contains("广东新闻"));
    }

    @Test
    public void selfBuiltChannelsAreUploadedListedAndCleared() throws Exception {
        host.key("DPAD_CENTER");
        // Left and then seven downs are expected to reach the group showing 自建频道, so the key count
        // follows the order of the groups above it.
        host.key("DPAD_LEFT");
        for (int i = 0; i < 7; i++) {
            host.key("DPAD_DOWN");
        }
        host.settle(300);
        assertTrue(host.texts().contains("自建频道"));
        String address = ((TextView) view(R.id.selfbuild_qrtv)).getText().toString();
        assertTrue(address, address.startsWith("http://"));

        HttpURLConnection c = (HttpURLConnection) new URL(address.replaceAll("//[^:/]+", "//127.0.0.1")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is one URL-encoded form field named list. Once the server accepts it, the
            // channel 我的台 must appear in the list.
            out.write("list=%E6%88%91%E7%9A%84%E5%8F%B0%2Chttp%3A%2F%2Fexample.invalid%2Fa.m3u8".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        host.settle(300);
        assertTrue(host.texts().contains("我的台"));

        // Two rights move focus onto the control that opens ClearChannelDialog. The dialog is then
        // found by its tag and confirmed by clicking confirm_ok.
        host.key("DPAD_RIGHT");
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");
        ClearChannelDialog dialog = (ClearChannelDialog) home.getSupportFragmentManager().findFragmentByTag(ClearChannelDialog.TAG);
        dialog.requireView().findViewById(R.id.confirm_ok).performClick();
        host.settle(300);
        assertFalse(host.texts().contains("我的台"));
        assertTrue(host.texts().contains("暂无频道"));
    }
}
