/*
 * Robolectric tests for the app's FileProvider authorities, the two P2P services reached through
 * the IP2PService AIDL interface, and SmartService. Each shared file is written with four bytes so
 * the provider's reported size can be checked, and each P2P play url is opened over HTTP and must
 * return the channel's stream text.
 */
package com.system.miui.cool.iptv;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.quatetec.tvsdk.p2p.P2PService;
import com.quatetec.tvsdk.p2p.P2PServiceCompat;
import com.smart.ai.advert.bj.service.SmartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import tv.sdk.aidl.p2p.IP2PService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The file providers, the P2P services the P2P plugin binds, and the ad SDK's service. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    /**
     * One Host per test instance; the backend it talks to is started once for the class.
     */
    private final Host host = new Host();

    @org.junit.BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Writes "data" (4 bytes in UTF-8), maps the file to a content uri under the authority, and
     * queries the provider for its display name and size.
     */
    private void assertShared(String authority, File file, String expected) throws Exception {
        // Creating the folder first lets the write work even when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("data".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(host.app, authority, file);
        assertEquals(expected, uri.toString());
        try (Cursor c = host.app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must be 4, the bytes just written.
            assertEquals(4, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void fileProvidersShareDownloadsAndPluginFiles() throws Exception {
        // Download files are shared under the .download authority with the path prefix download,
        // so update.apk ends the uri as download/update.apk.
        assertShared("com.system.miui.cool.iptv.download",
                new File(host.app.getExternalFilesDir("Download"), "update.apk"),
                "content://com.system.miui.cool.iptv.download/download/update.apk");
        // Files in the app's plugins folder are shared under the .vaci authority with the prefix
        // vaci.
        assertShared("com.system.miui.cool.iptv.vaci",
                new File(host.app.getDir("plugins", 0), "vaci_pp"),
                "content://com.system.miui.cool.iptv.vaci/vaci/vaci_pp");
    }

    private static void assertPlaysThroughP2p(IBinder binder) throws Exception {
        // asInterface turns the raw binder into the AIDL interface; getPlayUrl gives the url for a
        // channel id.
        IP2PService p2p = IP2PService.Stub.asInterface(binder);
        String url = p2p.getPlayUrl("cctv01");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The url must serve exactly "stream cctv01", showing the service plays the channel
            // asked for.
            assertEquals("stream cctv01", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void p2pServicesGivePlayUrlsThatPlay() throws Exception {
        assertPlaysThroughP2p(host.bind(new Intent(host.app, P2PService.class)));
        // Both service classes must behave the same way.
        assertPlaysThroughP2p(host.bind(new Intent(host.app, P2PServiceCompat.class)));
    }

    @Test
    public void p2pServicesPlayAgainWhenBoundAfterADestroy() throws Exception {
        // For each class a first instance is created, bound and destroyed, then a second instance
        // must still give a url that plays, so a destroy must leave nothing behind that stops a
        // later bind.
        for (Class<? extends Service> cls : Arrays.asList(P2PService.class, P2PServiceCompat.class)) {
            Intent intent = new Intent(host.app, cls);
            ServiceController<? extends Service> first = Robolectric.buildService(cls, intent).create();
            first.get().onBind(intent);
            first.destroy();
            ServiceController<? extends Service> second = Robolectric.buildService(cls, intent).create();
            assertPlaysThroughP2p(second.get().onBind(intent));
            second.destroy();
        }
    }

    @Test
    public void smartServiceStartsTheAdSdkOnCreateAndOnEachStart() {
        ShadowLog.clear();
        host.startService(new Intent(host.app, SmartService.class));
        host.settle(300);
        // One start gives two SmartHelper logs: one from onCreate and one from onStartCommand.
        assertEquals(2, ShadowLog.getLogsForTag("SmartHelper").size());
    }
}
