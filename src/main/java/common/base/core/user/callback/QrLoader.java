package common.base.core.user.callback;

import com.norrovex.base.user.entity.LoginInfo;
import com.norrovex.base.user.entity.QrCodeDataEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import common.app.core.net.HttpHelper;
import common.app.core.util.JsonUtil;
import d.n.a.b0.LogUtil;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import shared.base.core.user.AdRepository;

/**
 * Fetches login and pay QR codes and polls each one's ticket until it is scanned (the account then
 * changes), runs out or is stopped. Each QR has a slot key; a new QR in a slot replaces the old one.
 * Callbacks run on the main thread, so they may draw the code.
 */
public class QrLoader {
    /** Answer code of a ticket that is not scanned (or paid) yet. */
    public static final int CODE_WAITING = 1;
    /** Answer code of a ticket that ran out. */
    public static final int CODE_EXPIRED = 2;

    private static final QrLoader INSTANCE = new QrLoader();

    /**
     * loads holds each slot's fetch still in flight, and sessions holds each slot's polling. Both
     * are guarded by this.
     */
    private final Map<String, Call> loads = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    public static QrLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the QR the request asks for into the slot, hands it to the callback and polls its
     * ticket. A failed request gives onFailed, a refusal onError with the backend's code.
     */
    public void load(String key, Request request, LoginCallback callback) {
        // Ends the slot's old request and polling first; the old callback hears nothing more.
        cancel(key);
        Call call = HttpHelper.getClient().newCall(request);
        // Registered before enqueue, so that finishLoad finds the call even when the answer comes
        // at once.
        synchronized (this) {
            loads.put(key, call);
        }
        call.enqueue(new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // A load that was replaced or cancelled meanwhile is dropped without any callback.
                if (!finishLoad(key, call)) {
                    return;
                }
                // Unparsable JSON gives null and is reported as onFailed. Any code other than 0 is
                // a refusal.
                QrCodeDataEntity entity = parse(response.body().string(), QrCodeDataEntity.class);
                ThreadUtil.getInstance().runOnMain(() -> {
                    if (entity == null) {
                        callback.onFailed();
                    } else if (entity.getCode() != 0) {
                        callback.onError(entity.getCode());
                    } else {
                        // Polling is registered before the callback runs, so a cancel made inside
                        // onQrCodeLoaded also stops it.
                        watch(key, entity, callback);
                        callback.onQrCodeLoaded(entity);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (finishLoad(key, call)) {
                    ThreadUtil.getInstance().runOnMain(callback::onFailed);
                }
            }
        });
    }

    /**
     * Polls the ticket of a QR that is on screen, every pollingTime seconds until its expire
     * seconds have passed; the callback may be null.
     */
    public void watch(String key, QrCodeDataEntity entity, LoginCallback callback) {
        if (entity == null || entity.getData() == null || entity.getData().getTicket() == null) {
            return;
        }
        QrCodeDataEntity.QrCodeDataEntityData data = entity.getData();
        Session session = new Session(key, data.getTicket(), callback,
                System.currentTimeMillis() + data.getExpire() * 1000L, Math.max(1, data.getPollingTime()) * 1000L);
        synchronized (this) {
            // A session already in the slot is ended, so a slot never polls two tickets.
            Session old = sessions.put(key, session);
            if (old != null) {
                old.end();
            }
        }
        // The first poll comes after one interval, not at once.
        ThreadUtil.getInstance().postDelayed(session, session.interval);
    }

    /** Drops the slot's QR: its request and its polling stop, and its callback hears no more. */
    public void cancel(String key) {
        Call call;
        Session session;
        // Both entries are taken out under the lock. Cancelling happens outside it.
        synchronized (this) {
            call = loads.remove(key);
            session = sessions.remove(key);
        }
        if (call != null) {
            call.cancel();
        }
        if (session != null) {
            session.end();
        }
    }

    /** Drops every QR, for the reason given (logged). */
    public void stop(String reason) {
        LogUtil.print("QrLoader", "stop: " + reason);
        ArrayList<String> keys;
        synchronized (this) {
            // The keys are copied because cancel changes both maps. A key in both maps is
            // cancelled twice, and the second time finds nothing.
            keys = new ArrayList<>(loads.keySet());
            keys.addAll(sessions.keySet());
        }
        for (String key : keys) {
            cancel(key);
        }
    }

    private synchronized boolean finishLoad(String key, Call call) {
        // An answer counts only if its call is still the slot's and was not cancelled.
        if (loads.get(key) != call || call.isCanceled()) {
            return false;
        }
        loads.remove(key);
        return true;
    }

    /**
     * A session stays current until it is replaced, cancelled or removed on its outcome.
     */
    private synchronized boolean isCurrent(Session session) {
        return sessions.get(session.key) == session;
    }

    private synchronized boolean remove(Session session) {
        // Removes only this exact session. A replaced session gets false, so its expiry or refusal
        // is not reported.
        return sessions.remove(session.key, session);
    }

    /**
     * Any parse error, Gson's JsonSyntaxException included, gives null, as does null or empty
     * text.
     */
    static <T> T parse(String json, Class<T> type) {
        try {
            return JsonUtil.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One QR on screen and its ticket's polling. */
    private class Session implements Runnable {
        final String key;
        final String ticket;
        final LoginCallback callback;
        final long deadline;
        final long interval;
        /**
         * The poll in flight, so that end can cancel it. It is volatile because end may run on
         * another thread than run.
         */
        volatile Call call;

        Session(String key, String ticket, LoginCallback callback, long deadline, long interval) {
            this.key = key;
            this.ticket = ticket;
            this.callback = callback;
            this.deadline = deadline;
            this.interval = interval;
        }

        void end() {
            // Takes away a poll still waiting to run and cancels one in flight. A poll already
            // running stops at its isCurrent check.
            ThreadUtil.getInstance().removeCallbacks(this);
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        /** One poll: expired, scanned, refused, or asked again after the interval. */
        @Override
        public void run() {
            // Runs of a replaced, cancelled or finished session do nothing.
            if (!isCurrent(this)) {
                return;
            }
            // The deadline is checked before each poll, so expiry is noticed within one interval
            // after it.
            if (System.currentTimeMillis() >= deadline) {
                if (remove(this) && callback != null) {
                    callback.onExpired();
                }
                return;
            }
            call = HttpHelper.enqueue(ApiBuilder.getInstance().buildQrStatusRequest(ticket), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(Call c, Response response) throws IOException {
                    LoginInfo info = parse(response.body().string(), LoginInfo.class);
                    if (!isCurrent(Session.this)) {
                        return;
                    }
                    // Still waiting, or an unreadable answer: ask again after the interval.
                    if (info == null || info.getCode() == CODE_WAITING) {
                        ThreadUtil.getInstance().postDelayed(Session.this, interval);
                    } else if (info.getCode() == 0 && info.getData() != null) {
                        // Polling ends once the ticket is scanned. The account is updated, then
                        // the callback is told on the main thread.
                        remove(Session.this);
                        AdRepository.getInstance().onLogin(info.getData(), () -> {
                            if (callback != null) {
                                ThreadUtil.getInstance().runOnMain(() -> callback.onLoginResult(true));
                            }
                        });
                    } else if (remove(Session.this) && callback != null) {
                        // Any other code ends the polling: CODE_EXPIRED reports expiry, and the
                        // rest are refusals.
                        int code = info.getCode();
                        ThreadUtil.getInstance().runOnMain(() -> {
                            if (code == CODE_EXPIRED) {
                                callback.onExpired();
                            } else {
                                callback.onError(code);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call c, IOException e) {
                    // A network failure polls again after the interval until the deadline. A
                    // cancelled call stops polling.
                    if (!c.isCanceled() && isCurrent(Session.this)) {
                        ThreadUtil.getInstance().postDelayed(Session.this, interval);
                    }
                }
            });
        }
    }
}
