/*
 * Checks what the application's start does: the identity it reports, the backend base url, the
 * voice service it starts, the backend flag for opening the channel list, and how start-up behaves
 * offline or in a side process. The offline tests remove the active network and then rebuild the
 * application with RuntimeEnvironmentApp.fresh(), so onCreate runs again under those conditions.
 */
package com.system.miui.cool.iptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qy.kktv.miaokan.StarrySkyLiveApplication;
import com.qy.kktv.miaokan.console.IntentService;
import com.qy.kktv.miaokan.console.XiriService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import d.n.a.r.ApiBuilder;
import shared.base.core.util.StartupConfig;
import tvlive.base.core.util.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @org.junit.BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void onCreateSetsUpIdentityVoiceServiceAndBackend() {
        Host host = new Host();
        assertEquals("com.system.miui.cool.iptv", AppInfo.getPackageName());
        assertEquals("default", AppInfo.getChannel());
        // The builder's base url must equal the resource value with a single trailing slash
        // removed.
        assertEquals(host.app.getString(R.string.api_base_url).replaceAll("/$", ""), ApiBuilder.getInstance().getBaseUrl());
        Intent started = shadowOf(host.app).getNextStartedService();
        // The first service the start launches must be XiriService.
        assertEquals(XiriService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theBackendsConfigurationSaysWhetherTheListOpensOnStart() {
        // The flag goes into the backend's config before a new Host starts; the finally removes it
        // and resets the singleton's field, since both outlive this test.
        Host.backend().configExtra.addProperty("showChannelListOnStart", true);
        try {
            new Host().settle(1000);
            assertTrue(StartupConfig.getInstance().showChannelListOnStart);
        } finally {
            Host.backend().configExtra.remove("showChannelListOnStart");
            StartupConfig.getInstance().showChannelListOnStart = false;
        }
    }

    @Test
    public void offlineStartRunsToTheEndWithoutCrashAndPushSdks() {
        offline();
        // Clearing logs and started services first means any CrashReport log or service seen below
        // comes from the fresh start.
        ShadowLog.clear();
        shadowOf(RuntimeEnvironmentApp.get()).clearStartedServices();
        StarrySkyLiveApplication app = RuntimeEnvironmentApp.fresh();
        assertNotNull("XiriService still starts", shadowOf(app).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("CrashReport").isEmpty());
    }

    @Test
    public void offlineSideProcessSkipsStartUp() {
        offline();
        // A process name with the :pp suffix counts as a side process, where start-up is skipped
        // and not even XiriService starts.
        ShadowApplication.setProcessName("com.system.miui.cool.iptv:pp");
        shadowOf(RuntimeEnvironmentApp.get()).clearStartedServices();
        StarrySkyLiveApplication app = RuntimeEnvironmentApp.fresh();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void intentServiceIgnoresUnknownActionsAndMarksOutsideCallers() {
        Host host = new Host();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("ACTION_PLAYER"));
        // LauncherSettings starts disabled; an intent whose from extra names another app turns it
        // on even though its action is unknown.
        assertFalse(tvlive.base.core.util.LauncherSettings.isEnabled());
        host.startService(new Intent(host.app, IntentService.class).setAction("nothing").putExtra("from", "other.app"));
        host.settle(50);
        // The unknown action leads to no ACTION_PLAYER local broadcast.
        assertTrue(received.isEmpty());
        assertTrue(tvlive.base.core.util.LauncherSettings.isEnabled());
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironmentApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
