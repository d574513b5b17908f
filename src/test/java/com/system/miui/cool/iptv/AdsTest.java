/*
 * Launches the home activity against the test backend with cleared settings and no open dialogs,
 * plays channels by broadcasting playChannel through host.am, and checks the pop-up ad view and
 * the shop banner as host.settle lets time pass. The ad each channel gets (image for gdtv01, video
 * for cctv03, charge for hunan, banner for cctv05) comes from the backend's schedule, as the
 * timings asserted here show.
 */
package com.system.miui.cool.iptv;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrovex.base.widget.PopAdView;
import com.qy.kktv.miaokan.ui.act.SSHomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shared.base.core.dialog.DialogStack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pop-up ads and the info bar's screen ad the stand-in schedules per channel, and the shop banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Host host;
    private SSHomeActivity home;
    private PopAdView popAd;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void launch() {
        host = new Host();
        // Dialogs or settings left by earlier tests would otherwise cover the home screen or
        // change how it starts.
        DialogStack.dismissAll();
        host.app.getSharedPreferences("settings.prefs", 0).edit().clear().commit();
        host.launch();
        home = (SSHomeActivity) host.top();
        // Read from the activity's own field, so the tests watch the very view the activity shows.
        popAd = home.popAdView;
    }

    private void play(String pid) {
        host.am("broadcast -a playChannel -p com.system.miui.cool.iptv --es channelId " + pid);
    }

    private long payQrs() {
        // Counts the GET requests for the vip_month pay QR that the backend has received, so a
        // test can see each new fetch.
        return Host.backend().received().stream().filter(r -> r.startsWith("GET /api/pay/qr") && r.contains("pcode=vip_month")).count();
    }

    @Test
    public void imageAdShowsAtItsPositionAfterItsDelayAndHidesAfterItsDuration() {
        play("gdtv01");
        // At 300 ms the ad's delay has not passed and the view is still gone; by 1500 ms in total
        // it shows.
        host.settle(300);
        assertEquals(View.GONE, popAd.getVisibility());
        host.settle(1200);
        assertTrue(popAd.isShowing());
        ImageView image = popAd.findViewById(R.id.fragment_channelpopad_img);
        // The image sits at the bottom right, and the info bar's ad container holds exactly one
        // child.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) image.getLayoutParams()).gravity);
        assertEquals(1, ((FrameLayout) home.findViewById(R.id.playbill_adcontainer)).getChildCount());
        // At 4700 ms in total the duration is over and the view is gone again.
        host.settle(3200);
        assertEquals(View.GONE, popAd.getVisibility());
    }

    @Test
    public void videoAdPlaysThroughTheIjkStandInUntilItsDuration() {
        play("cctv03");
        host.settle(1800);
        FrameLayout video = popAd.findViewById(R.id.fragment_channelpopad_videocontainer);
        assertEquals(1, video.getChildCount());
        // await polls for up to 10 s until the backend has seen the player's HEAD request for the
        // ad video, proving playback really fetched it.
        assertTrue(host.await(() -> Host.backend().received().contains("HEAD /media/ad-video.mp4"), 10000));
        host.settle(2500);
        assertEquals(View.GONE, popAd.getVisibility());
        // When the ad ends its video container is emptied, not only hidden.
        assertEquals(0, video.getChildCount());
    }

    @Test
    public void chargeAdShowsThePayQrAndADialogClosingRefreshesIt() {
        play("hunan");
        host.settle(1800);
        FrameLayout qr = popAd.findViewById(R.id.fragment_channelpopad_qrcontainer);
        assertTrue(popAd.isShowing());
        assertTrue(((ImageView) qr.getChildAt(0)).getDrawable() != null);
        long fetched = payQrs();
        // Exactly one pay QR fetch while the charge ad shows.
        assertEquals(1, fetched);
        // The dialog-hidden broadcast must make the ad fetch its pay QR once more.
        host.am("broadcast -a ACTION_REFRESH_DIALOGHIDE -p com.system.miui.cool.iptv");
        host.settle(800);
        assertEquals(fetched + 1, payQrs());
    }

    @Test
    public void shopBannerShowsTheChannelsImageAndHidesWithoutOne() {
        ImageView banner = home.findViewById(R.id.main_channelbanner);
        play("cctv05");
        host.settle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner keeps its url in the tag R.id.tag_url_view; the await then checks that the
        // image was actually requested.
        assertEquals(Host.backend().baseUrl() + "/img/banner-sport.png", banner.getTag(R.id.tag_url_view));
        assertTrue(host.await(() -> Host.backend().received().contains("GET /img/banner-sport.png"), 10000));
        play("cctv01");
        host.settle(1000);
        // cctv01 has no banner image, so the banner hides instead of keeping cctv05's.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
