package com.qy.kktv.home.fuabc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.qy.kktv.R;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.kktv.home.utils.LoginSuccessEvent;
import com.qy.lekan.home.d.QrInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import base.app.core.util.QrCodeUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.QrCallback;

/**
 * Login by QR: asks the backend for a login ticket of this device, shows its address as a QR code
 * and polls the ticket until the viewer has scanned it; then keeps the login (UserHelper) and
 * tells the screen (LoginSuccessEvent). A ticket that runs out is replaced by a new one.
 */
public class LoginView extends FrameLayout {
    /** The backend's answer codes of a ticket: logged in, waiting, ran out. */
    static final int OK = 0;
    /**
     * Any other code, or -1 for no answer, is treated as still waiting and polling continues.
     */
    static final int EXPIRED = 2;

    /**
     * Shared by all instances; the 5 s timeouts bound each ticket or poll request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    /**
     * A single thread, so requests run one at a time and in order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView qrImage;
    private final TextView tipView;
    private QrInfo qrInfo;
    /**
     * Set on the main thread; every posted callback checks it so nothing updates after hide.
     */
    private boolean stopped;

    public LoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.kktv_login_view, this);
        qrImage = findViewById(R.id.login_qr);
        tipView = findViewById(R.id.login_tip);
        loadQr();
    }

    /** Stops polling; the view is going away. */
    public void hide() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        // After this the worker takes no new tasks. stopped blocks every path that would give it
        // one.
        worker.shutdownNow();
    }

    private void loadQr() {
        tipView.setText(R.string.kktv_login_loading);
        requestQr(new QrCallback() {
            @Override
            public void onSuccess(QrInfo info) {
                qrInfo = info;
                int size = (int) getResources().getDimension(R.dimen.kktv_login_qr_size);
                // The QR encodes the ticket's address from the backend.
                qrImage.setImageBitmap(QrCodeUtil.createQrCode(info.getUrl(), size, 1));
                tipView.setText(R.string.kktv_login_scan);
                // Polling starts only once a QR is shown.
                schedulePoll();
            }

            @Override
            public void onFail() {
                tipView.setText(R.string.kktv_login_failed);
            }
        });
    }

    /** Fetches a login ticket off the main thread; the callback runs on the main thread. */
    private void requestQr(QrCallback callback) {
        String url = ApiClient.getInstance().getWXQrURL(AppUtils.getDeviceId(getContext()));
        worker.execute(() -> {
            QrInfo info = null;
            JsonObject answer = get(url);
            if (answer != null && answer.has("code") && answer.get("code").getAsInt() == OK && answer.has("data")) {
                info = new Gson().fromJson(answer.get("data"), QrInfo.class);
            }
            QrInfo result = info;
            handler.post(() -> {
                if (stopped) {
                    return;
                }
                if (result != null && result.getUrl() != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail();
                }
            });
        });
    }

    private void schedulePoll() {
        // pollingTime is in seconds with a floor of 1: 3 gives 3000 ms, while 0 or a negative
        // value gives 1000 ms.
        long delay = Math.max(1, qrInfo.getPollingTime()) * 1000L;
        handler.postDelayed(this::poll, delay);
    }

    private void poll() {
        if (stopped || qrInfo == null) {
            return;
        }
        String url = ApiClient.getInstance().getWXLoginURL() + "?ticket=" + qrInfo.getTicket();
        worker.execute(() -> {
            JsonObject answer = get(url);
            // The answer is handled on the main thread, where stopped and the views are touched.
            handler.post(() -> onPollAnswer(answer));
        });
    }

    private void onPollAnswer(JsonObject answer) {
        if (stopped) {
            return;
        }
        int code = answer != null && answer.has("code") ? answer.get("code").getAsInt() : -1;
        // "data" must be a JSON object here, because getAsJsonObject throws otherwise.
        if (code == OK && answer.has("data")) {
            JsonObject data = answer.getAsJsonObject("data");
            UserHelper.getInstance().setLogin(string(data, "userId"), string(data, "authorization"));
            tipView.setText(R.string.kktv_login_done);
            EventPoster.getDefault().post(new LoginSuccessEvent());
        } else if (code == EXPIRED) {
            // An expired ticket is replaced: a new QR is shown and polling resumes on it.
            loadQr();
        } else {
            schedulePoll();
        }
    }

    private static String string(JsonObject object, String key) {
        // A missing or JSON-null value gives "".
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** GET of a JSON answer; null when the backend cannot be reached or answers no JSON. */
    private static JsonObject get(String url) {
        // try-with-resources closes the response on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
