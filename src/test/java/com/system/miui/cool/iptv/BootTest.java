/*
 * Sends the boot broadcast, picks out the BootService start it causes among the app's other
 * service starts, then runs that service by hand with Robolectric and checks the launcher activity
 * it opens. Each test first empties ActivityLifecycleTracker's LIVE set through reflection.
 */
package com.system.miui.cool.iptv;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norrovex.base.boot.BootService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import tv.live.app.main.ActivityLifecycleTracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot: the boot broadcast starts BootService, which opens the launcher activity once the network answers. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    /**
     * The shadow records, in order, the services and activities started through app; the tests
     * read them from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadow = shadowOf(app);

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Activities of earlier tests in this JVM are never destroyed: the app has no screen up here. */
    @Before
    public void noScreen() throws Exception {
        // LIVE is a private static field, so it is opened by reflection and read with get(null).
        Field live = ActivityLifecycleTracker.class.getDeclaredField("LIVE");
        live.setAccessible(true);
        ((Set<?>) live.get(null)).clear();
    }

    /** The BootService start the boot broadcast asked for, if any (the app starts others too). */
    private Intent bootService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so its receiver runs before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Skips the other services started earlier; returns null when the queue runs out without a
        // BootService.
        while ((service = shadow.getNextStartedService()) != null
                && !service.getComponent().getClassName().equals(BootService.class.getName())) {
        }
        return service;
    }

    private static void assertLaunch(Intent launch) {
        assertNotNull("no activity opened", launch);
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The launch must also carry the boolean extra YXV0b19zdGFydA set to true.
        assertTrue(launch.getBooleanExtra("YXV0b19zdGFydA", false));
    }

    @Test
    public void bootOpensTheLauncherOnceTheNetworkAnswers() throws Exception {
        // startCommand(0, 1) runs one start with flags 0 and start id 1.
        Robolectric.buildService(BootService.class, bootService()).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        // The launch comes asynchronously after the network check, so this polls every 20 ms for
        // up to 5 s.
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertLaunch(shadow.getNextStartedActivity());
    }

    @Test
    public void bootStartSwitchedOffOpensNothing() {
        // With KEY_Boot_Start false in the settings prefs, the boot broadcast starts no
        // BootService.
        app.getSharedPreferences("settings", 0).edit().putBoolean("KEY_Boot_Start", false).commit();
        assertNull(bootService());
    }

    @Test
    public void after90sUptimeItOpensWithoutWaitingForTheCheck() {
        // Advancing the main looper by 91 s puts the uptime past 90 s, so the launch is read right
        // after startCommand with no polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        Robolectric.buildService(BootService.class, bootService()).create().startCommand(0, 1);
        assertLaunch(shadow.getNextStartedActivity());
    }
}
