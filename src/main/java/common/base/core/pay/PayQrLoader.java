package common.base.core.pay;

import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import d.n.a.r.ApiBuilder;
import shared.base.core.user.AdRepository;

/**
 * The pay QR: fetches the QR for a product and polls it until it is paid (the account then becomes
 * a member), runs out or is cancelled. One pay QR at a time.
 */
public class PayQrLoader {
    /**
     * The slot key under which QrLoader keeps the pay QR. A new request replaces the QR still in
     * this slot.
     */
    private static final String SLOT = "pay";
    private static final PayQrLoader INSTANCE = new PayQrLoader();

    public static PayQrLoader getInstance() {
        return INSTANCE;
    }

    /** Fetches the pay QR of product pcode for the screen location and source src. */
    public void requestPayQr(String pcode, LoginCallback callback, String location, String src) {
        // Loading again ends the earlier pay QR's request and polling without further callbacks.
        QrLoader.getInstance().load(SLOT, ApiBuilder.getInstance().buildQrRequest(
                AdRepository.getInstance().getSessionId(""), pcode, location, src), callback);
    }

    /** Drops the pay QR: its request and polling stop. */
    public void cancel() {
        QrLoader.getInstance().cancel(SLOT);
    }
}
