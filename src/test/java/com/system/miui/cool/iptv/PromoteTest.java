/*
 * Robolectric tests of PromoteService and PromoteMessenger, checked through the analytics events
 * the app logs and the backend's request log. The service is started either through am with
 * extras, which it stores in the promote prefs, or with a bare intent, which makes it read back
 * the stored switches. A switch that is on must send its event, and one that is off must not.
 * Messages inserted at PromoteMessenger's URI become events unless AppConfig is blocked.
 */
package com.system.miui.cool.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.norrovex.base.util.PromoteMessenger;
import com.norrovex.core.util.AppConfig;
import com.qy.kktv.miaokan.promote.PromoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import tv.common.core.util.StatsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotion: PromoteService's switches from a partner app, and events inserted into PromoteMessenger. */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {
    private Host host;

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Before
    public void setUp() {
        host = new Host();
        // Cleared so events() sees only what this test logged.
        ShadowLog.clear();
    }

    @After
    public void unblock() {
        // blocked is a field on a shared instance, so the test that sets it must not leave it set.
        AppConfig.getInstance().blocked = false;
    }

    /** The analytics events sent, as "id {params}". */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            out.add(item.msg);
        }
        return out;
    }

    /** How many events of the id were sent with the param (the app sends others of its own). */
    private static int count(String id, String param) {
        int n = 0;
        for (String e : events()) {
            // The id must be followed by a space, so KK does not match an event id that merely
            // starts with KK; an empty param matches any event of the id.
            if (e.startsWith(id + " ") && e.contains(param)) {
                n++;
            }
        }
        return n;
    }

    private static boolean sent(String id, String param) {
        return count(id, param) > 0;
    }

    @Test
    public void extrasAreStoredAndTheirPromotionsStart() {
        // ts, appKey and the three switches go in as typed extras, which the service must store in
        // the promote prefs.
        host.am("startservice -n com.system.miui.cool.iptv/com.qy.kktv.miaokan.promote.PromoteService"
                + " --el ts 1 --es appKey k1 --ez kks true --ez xty false --ez lvpn false");
        SharedPreferences prefs = host.app.getSharedPreferences("promote", 0);
        assertTrue(prefs.getBoolean("kks", false));
        // Default true, so only a stored false passes.
        assertFalse(prefs.getBoolean("xty", true));
        assertEquals("k1", prefs.getString("appKey", null));
        assertEquals("content://com.system.miui.cool.iptv/messages", PromoteMessenger.messageUri);
        assertTrue(events().toString(), sent("KK", "appKey=k1"));
        assertFalse(events().toString(), sent("Xty", ""));
    }

    @Test
    public void withoutExtrasTheStoredSwitchesAreReadBack() {
        host.app.getSharedPreferences("promote", 0).edit().putBoolean("lvpn", true).putString("appKey", "k2").commit();
        host.startService(new Intent(host.app, PromoteService.class));
        assertTrue(events().toString(), sent("LVpn", "appKey=k2"));
        assertFalse(events().toString(), sent("KK", ""));
    }

    @Test
    public void offlineThePromotionEventGoesThroughTheMessengerOnce() {
        // With no active network, the KK event for k3 must still be logged exactly once.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.am("startservice -n com.system.miui.cool.iptv/com.qy.kktv.miaokan.promote.PromoteService"
                + " --el ts 1 --es appKey k3 --ez kks true --ez xty false --ez lvpn false");
        assertEquals(events().toString(), 1, count("KK", "appKey=k3"));
    }

    @Test
    public void aMessageInsertedBecomesAnUploadedEvent() {
        // The message is written without quotes, as am passes it; it must still be logged as
        // promo_show with pos=home, and a flush must then reach POST /api/stats.
        host.am("insert -d " + PromoteMessenger.messageUri
                + " --es message {EventId:promo_show,Params:{pos:home}}");
        assertTrue(events().toString(), sent("promo_show", "pos=home"));
        StatsManager.getInstance().flush();
        host.settle(500);
        assertTrue(Host.backend().received().toString(), host.await(() -> Host.backend().received().contains("POST /api/stats"), 10000));
    }

    @Test
    public void aBlockedAppDropsTheMessage() {
        // While blocked, a well-formed message inserted through the ContentResolver must produce
        // no event.
        AppConfig.getInstance().blocked = true;
        ContentValues values = new ContentValues();
        values.put("message", "{\"EventId\":\"promo_show\"}");
        host.app.getContentResolver().insert(Uri.parse(PromoteMessenger.messageUri), values);
        assertFalse(events().toString(), sent("promo_show", ""));
    }
}
