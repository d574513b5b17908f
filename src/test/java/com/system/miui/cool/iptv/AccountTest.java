/*
 * Robolectric tests that drive the login and pay QR loaders against the backend that
 * Host.backend() starts once per class, recording each LoginCallback call as a string in events so
 * the order of callbacks can be asserted.
 */
package com.system.miui.cool.iptv;

import com.norrovex.base.user.entity.QrCodeDataEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.AccountRoutes;
import common.base.core.pay.PayQrLoader;
import common.base.core.user.callback.LoginCallback;
import shared.base.core.user.AdRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account's QR codes against the backend stand-in: unpaid unless a test's own call pays. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list; callbacks
     * append in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    private LoginCallback recorder() {
        return new LoginCallback() {
            public void onExpired() { events.add("expired"); }
            public void onFailed() { events.add("failed"); }
            public void onError(int code) { events.add("error " + code); }
            public void onLoginResult(boolean success) { events.add("result " + success); }
            // Records the QR's url so a test can check how it begins.
            public void onQrCodeLoaded(QrCodeDataEntity e) { events.add("qr " + e.getData().getUrl()); }
        };
    }

    @Test
    public void anUnscannedLoginQrRunsOutAndLeavesTheViewerLoggedOut() {
        Host host = new Host();
        // A one-second lifetime makes the QR expire within the 2.5 s settle; the finally puts back
        // 300 s so later tests get a QR that lasts.
        AccountRoutes.get().setExpireSeconds(1);
        try {
            AdRepository.getInstance().requestQr(recorder(), "", "test", "test_login");
            host.settle(2500);
        } finally {
            AccountRoutes.get().setExpireSeconds(300);
        }
        // The list is the failure message; the first event is the loaded QR and the second its
        // expiry.
        assertTrue(events.toString(), events.get(0).startsWith("qr https://"));
        assertEquals("expired", events.get(1));
        assertFalse(AdRepository.getInstance().isLoggedIn());
    }

    @Test
    public void unknownProductIsRefused() {
        Host host = new Host();
        PayQrLoader.getInstance().requestPayQr("no_such", recorder(), "product", "product_pay");
        host.settle(500);
        // An unknown product code yields a single error 404 and no QR event.
        assertEquals("[error 404]", events.toString());
    }
}
