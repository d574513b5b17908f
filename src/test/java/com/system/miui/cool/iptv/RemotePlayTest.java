/*
 * Tests that another app can play channels by binding RemotePlayService and sending it Binder
 * transactions. Each test binds through Host, opens the channel saved in settings, then switches
 * with a "kb-" name. It passes when the backend has received a HEAD for the expected /live/ stream
 * and the service reports STATE_PLAYING. bind() clears the backend's request log and stores
 * last_channel_id before binding, so the first stream expected is cctv02. call() writes and reads
 * each transaction's parcels, and awaitPlaying() repeats host.settle until both conditions hold or
 * its attempts run out.
 */
package com.system.miui.cool.iptv;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.norrovex.base.remote.RemotePlayService;
import com.quatetec.tvsdk.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norrovex.player.ijkwidget.MediaService.DESCRIPTOR;
import static com.norrovex.player.ijkwidget.MediaService.STATE_PLAYING;
import static com.norrovex.player.ijkwidget.MediaService.TRANSACTION_GET_STATE;
import static com.norrovex.player.ijkwidget.MediaService.TRANSACTION_OPEN_CHANNEL;
import static com.norrovex.player.ijkwidget.MediaService.TRANSACTION_SWITCH_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Remote play: another app binds RemotePlayService and plays channels through the TV SDK's plugin. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayTest {
    /**
     * A fresh Host and binder per test, set in bind() before every test method.
     */
    private Host host;
    private IBinder binder;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void bind() {
        host = new Host();
        // Empties the request log so the HEAD checks in awaitPlaying see only this test's
        // requests, not those of an earlier test or of Host's start.
        Host.backend().clearReceived();
        // commit() writes synchronously, so the value is stored before the service is bound and
        // opens its last channel; the tests expect this to be /live/cctv02.
        host.app.getSharedPreferences("settings.prefs", 0).edit().putString("last_channel_id", "cctv02").commit();
        binder = host.bind(new Intent().setClassName(host.app, RemotePlayService.class.getName()));
    }

    /** The service runs in its own process on a device; here its plugin must not serve the next test. */
    @After
    public void dropPlugin() {
        PluginManager.plugin = null;
    }

    /**
     * Sends one transaction to the bound service and returns the int it answers, or 0 when the
     * reply holds no data after the exception header.
     */
    private int call(int code, String arg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (arg != null) {
            data.writeString(arg);
        }
        binder.transact(code, data, reply, 0);
        // If the service wrote an exception into the reply, this rethrows it here, so a failing
        // transaction fails the test.
        reply.readException();
        int answer = reply.dataAvail() > 0 ? reply.readInt() : 0;
        data.recycle();
        reply.recycle();
        return answer;
    }

    /** Lets the app run until the stream has been asked for and the player plays. */
    private void awaitPlaying(String stream) throws Exception {
        // At most 50 rounds of host.settle(100). The loop stops early once the state is
        // STATE_PLAYING and the HEAD for this stream is in the log; the asserts below then report
        // which condition was still missing.
        for (int i = 0; i < 50 && !(call(TRANSACTION_GET_STATE, null) == STATE_PLAYING
                && Host.backend().received().contains("HEAD " + stream)); i++) {
            host.settle(100);
        }
        // The log is the failure message, so a failed run shows every request the backend actually
        // received.
        assertTrue(Host.backend().received().toString(), Host.backend().received().contains("HEAD " + stream));
        assertEquals(STATE_PLAYING, call(TRANSACTION_GET_STATE, null));
    }

    @Test
    public void openingPlaysTheLastChannelAndANumberItsChannel() throws Exception {
        call(TRANSACTION_OPEN_CHANNEL, null);
        awaitPlaying("/live/cctv02");
        // The expected switch is from cctv02 to /live/cctv05.
        call(TRANSACTION_SWITCH_CHANNEL, "kb-cctv5");
        awaitPlaying("/live/cctv05");
    }

    @Test
    public void numbersOutsideCctvPlayCctv1() throws Exception {
        call(TRANSACTION_OPEN_CHANNEL, null);
        awaitPlaying("/live/cctv02");
        // A "kb-" name without a CCTV number is expected to fall back to /live/cctv01.
        call(TRANSACTION_SWITCH_CHANNEL, "kb-hunan");
        awaitPlaying("/live/cctv01");
    }
}
