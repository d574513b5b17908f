package com.qy.lekan.home.utils;

import com.qy.lekan.home.d.PaySuccessEvent;
import com.qy.lekan.home.d.UserManager;

import org.json.JSONObject;

/**
 * Watches the pay order whose QR the pay list shows: its ticket is polled on the backend
 * until it is paid (then the account is read again and PaySuccessEvent posted) or runs out.
 * Nothing is paid until the backend says so.
 */
public class PayManager {
    private static final PayManager instance = new PayManager();

    /**
     * This is its own PayChecker, with its own worker and polling. A pay order and a login ticket
     * can be polled at the same time, over the same route and codes.
     */
    private final PayChecker checker = new PayChecker() {
        @Override
        void onConfirmed(JSONObject data) {
            // This replaces the login step: nothing is stored as a login; only the account is
            // re-read.
            UserManager.getInstance().getUserInfo();
            post(new PaySuccessEvent());
        }
    };

    public static PayManager getInstance() {
        return instance;
    }

    /** Watches this order (out_trade_no = the backend's pay ticket) instead of the one before. */
    public void checkPay(String outTradeNo) {
        // Any order polled before is dropped.
        checker.beginChecker(outTradeNo);
    }

    /** Stops watching (the screen is going away). */
    public void stop() {
        checker.stop();
    }
}
