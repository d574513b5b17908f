/*
 * Drives two entry points through Robolectric: a player service reached over its binder interface,
 * and an explicit broadcast to MmLittleService. Each player test stores a last source in
 * AppConfig, binds the service, binds a surface, then takes the running service instance from the
 * Host to read its playing state. The requests the player made are read back from the Host's
 * backend.
 */
package com.system.miui.cool.iptv;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.view.Surface;

import com.qy.kktv.PlayCallback;
import com.qy.kktv.PlayerService;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.deskservice.PlayerRemoteService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.LivePresenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The kktv handlers: the launcher's remote player and the launcher's voice broadcast. */
@RunWith(RobolectricTestRunner.class)
public class KktvHandlersTest {

    /**
     * Runs once before any test of the class, so all three tests share one backend.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void theRemotePlayerPlaysTheLastSourceAndCallsBack() throws Exception {
        Host host = new Host();
        AppConfig.getInstance().putValue(LivePresenter.KEY_LAST_URL, "wbs://zj-live");
        IBinder binder = host.bind(new Intent().setClassName(host.app, PlayerRemoteService.class.getName()));
        PlayerService player = PlayerService.PlayerStub.asInterface(binder);
        List<String> calls = new ArrayList<>();
        // The callback is registered before the surface is bound, so the begin and success calls
        // that follow are caught in the list.
        player.doRegCall(new PlayCallback.Stub() {
            @Override
            public void playBegin() {
                calls.add("begin");
            }

            @Override
            public void playSucess() {
                calls.add("success");
            }

            @Override
            public void playFail() {
                calls.add("fail");
            }
        });
        Surface surface = new Surface(new SurfaceTexture(0));
        player.bindSurface(surface);
        PlayerRemoteService service = (PlayerRemoteService) host.service(PlayerRemoteService.class);
        // Polls up to 50 times with settle(100) between checks and stops as soon as the service
        // plays; if it never does, the asserts below print the calls and requests seen.
        for (int i = 0; i < 50 && !service.isPlaying(); i++) {
            host.settle(100);
        }
        assertTrue(calls.toString(), calls.contains("begin") && calls.contains("success"));
        assertTrue(host.backend().received().toString(), host.backend().received().contains("GET /kk/wbs?src=zj-live"));
        assertTrue(service.isPlaying());
        // doStop must leave isPlaying false at once, with no settling in between.
        player.doStop();
        assertFalse(service.isPlaying());
        surface.release();
    }

    @Test
    public void theRemotePlayerLetsGoOfItsPlayerWhenTheServiceIsDestroyed() throws Exception {
        Host host = new Host();
        AppConfig.getInstance().putValue(LivePresenter.KEY_LAST_URL, "wbs://zj-live");
        IBinder binder = host.bind(new Intent().setClassName(host.app, PlayerRemoteService.class.getName()));
        Surface surface = new Surface(new SurfaceTexture(0));
        PlayerService.PlayerStub.asInterface(binder).bindSurface(surface);
        PlayerRemoteService service = (PlayerRemoteService) host.service(PlayerRemoteService.class);
        assertTrue(host.await(service::isPlaying, 5000));
        // onDestroy is called directly, without unbinding first, and isPlaying must be false right
        // after it.
        service.onDestroy();
        assertFalse(service.isPlaying());
        surface.release();
    }

    @Test
    public void theLauncherBroadcastReachesXiaoJiuReceiver() {
        Host host = new Host();
        // Clearing the log first means the XiaoJiuReceiver line found below comes from this
        // broadcast and not from an earlier test.
        ShadowLog.clear();
        // The broadcast names its component, so it goes to MmLittleService only; a log under the
        // XiaoJiuReceiver tag containing voicehelp.tvlive.event is what shows it arrived.
        host.am("broadcast -n com.system.miui.cool.iptv/com.qy.kktv.home.MmLittleService");
        host.settle(200);
        assertTrue(ShadowLog.getLogsForTag("XiaoJiuReceiver").toString(),
                ShadowLog.getLogsForTag("XiaoJiuReceiver").stream().anyMatch(l -> l.msg.contains("voicehelp.tvlive.event")));
    }
}
