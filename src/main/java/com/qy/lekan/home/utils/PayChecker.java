package com.qy.lekan.home.utils;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.fuabc.UserHelper;
import com.qy.lekan.home.d.LoginSucEvent;
import com.qy.lekan.home.d.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ApiClient;

/**
 * Polls a QR ticket of the backend (login status route) once a second until the viewer has
 * scanned it or it ran out. The login checker then keeps the login (UserHelper) and posts
 * LoginSucEvent; a pay ticket's checker (PayManager's) posts its own event. One ticket at a time.
 */
public class PayChecker {
    /** The backend's answer codes of a ticket: done, ran out (anything else: still waiting). */
    static final int OK = 0;
    static final int EXPIRED = 2;
    private static final PayChecker instance = new PayChecker();

    /**
     * A single worker thread means polls never overlap and run off the main thread, where the
     * blocking HTTP call is allowed.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledFuture<?> polling;

    /**
     * The constructor is package-private so PayManager can subclass this with its own onConfirmed.
     * Each instance has its own worker and polling.
     */
    PayChecker() {
    }

    public static PayChecker getInstance() {
        return instance;
    }

    public synchronized void beginChecker(final String ticket) {
        // The previous ticket is cancelled first; one checker polls one ticket at a time.
        stop();
        final String url = ApiClient.getInstance().getWXLoginURL() + "?ticket=" + ticket;
        // The first poll comes after one second. With a fixed delay, a slow answer (up to 5 s
        // connect plus 5 s read) pushes the next poll back.
        polling = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll(url);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (polling != null) {
            // cancel(false) does not interrupt a poll in flight, so a poll already waiting on the
            // server can still reach onConfirmed.
            polling.cancel(false);
            polling = null;
        }
    }

    private void poll(String url) {
        int code;
        JSONObject data;
        try {
            JSONObject answer = new JSONObject(HttpRequest.get(url).connectTimeout(5000).readTimeout(5000).body());
            // A missing code reads as -1, which counts as still waiting.
            code = answer.optInt("code", -1);
            data = answer.optJSONObject("data");
        } catch (Exception e) {
            // Network and JSON errors are ignored; the next tick tries again.
            return;
        }
        // An OK code without a data object is still treated as waiting.
        if (code == OK && data != null) {
            stop();
            onConfirmed(data);
        } else if (code == EXPIRED) {
            // An expired ticket stops quietly; no event is posted.
            stop();
        }
    }

    /** The ticket was scanned: the viewer is logged in; the screen hears it on the main thread. */
    void onConfirmed(JSONObject data) {
        // The login is stored before the user info is read, so that read already carries the new
        // authorization.
        UserHelper.getInstance().setLogin(data.optString("userId"), data.optString("authorization"));
        UserManager.getInstance().getUserInfo();
        post(new LoginSucEvent());
    }

    void post(final Object event) {
        // Events are posted from the main thread, so even POSTING subscribers run there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
