/*
 * Right-hand ad panel: an ad image with an optional QR code drawn over a background, chosen by the
 * ad's type in bindAd. Type 3 loads a pay QR code through PayQrLoader, type 4 a login QR code
 * through AdRepository, and type 5 an H5 QR code fetched over HTTP; type 1 shows the image alone.
 * Failures, expiry and login success all go through showMessage, which covers the QR code with an
 * icon-and-text overlay on the main thread. For H5 codes a shared timeoutRunnable is posted to
 * show a timeout message later, and bindAd removes it before binding the next ad.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.live.Advertisement;

import com.norrovex.base.user.entity.H5UrlInfo;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import common.base.core.ad.AdCache;
import common.base.core.image.ImageHelper;
import d.n.a.r.ApiBuilder;
import common.app.core.net.HttpHelper;
import common.base.core.pay.PayQrLoader;
import shared.base.core.user.AdRepository;
import common.base.core.user.callback.LoginCallback;
import common.base.core.util.QrSlotBinder;
import common.app.core.util.JsonUtil;
import base.app.core.util.QrCodeUtil;
import com.norrovex.core.util.SessionManager;
import d.n.a.b0.ThreadUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class KeyRightView extends FrameLayout {
    //背景
    public ImageView adImageView;
    //二维码
    public ImageView qrImageView;
    //二维码异常
    public View qrErrorView;
    public ImageView qrTipIconView;
    public TextView qrTipTextView;
    //二维码背景
    public View qrBackgroundView;
    /**
     * Set by bindAd only for ad types other than 1. onLoginResult reads it to decide whether to
     * show the success message.
     */
    public Advertisement.RightAd rightAd;

    /**
     * Kept as a single instance so that the delayed post in loadH5Qr and removeCallbacks in bindAd
     * refer to the same runnable.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                showMessage(R.drawable.ic_qr_error, "二维码超时");
            } catch (Exception e) {
                // ignore
            }
        }
    };

    public KeyRightView(@NonNull Context context) {
        this(context, null);
    }

    public KeyRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Inflates into this view itself, then scales the whole tree before the child views are
        // looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyright, this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
        adImageView = findViewById(R.id.keyright_img);
        qrBackgroundView = findViewById(R.id.keyright_qrbg);
        qrImageView = findViewById(R.id.keyright_qr);
        qrErrorView = findViewById(R.id.keyright_qrerror);
        qrTipTextView = findViewById(R.id.keyright_qrtiptv);
        qrTipIconView = findViewById(R.id.keyright_qrtipiv);
    }


    /**
     * Shared by the login and pay paths. qrView and qrSize are captured so that onQrCodeLoaded
     * draws the code at the requested size, and every failure branch ends in showMessage.
     */
    public final LoginCallback createQrCallback(ImageView qrView, int qrSize) {
        return new LoginCallback() {
            @Override
            public void onExpired() {

                // Expiry only shows the message. Unlike failure and error, it does not cancel
                // PayQrLoader.
                showMessage(R.drawable.ic_qr_error, "二维码已失效");
            }

            @Override
            public void onFailed() {
                // Failure and error cancel any pending PayQrLoader request before showing the
                // overlay.
                PayQrLoader.getInstance().cancel();
                showMessage(R.drawable.ic_qr_error, "获取二维码失败");
            }

            @Override
            public void onError(int code) {
                PayQrLoader.getInstance().cancel();
                showMessage(R.drawable.ic_qr_error, "二维码加载失败");
            }

            @Override
            public void onLoginResult(boolean success) {
                // The success message is shown only for a successful login on type 3 (pay QR) ads.
                // Login QR ads show no confirmation.
                if (success && rightAd != null && rightAd.getAdtype() != null && rightAd.getAdtype().getType() == 3) {
                    showMessage(R.drawable.ic_qr_suc, "登录成功");
                }
            }

            @Override
            public void onQrCodeLoaded(QrCodeDataEntity qrCodeDataEntity) {
                // Goes through onFailed, so a bad result also cancels the pay request.
                if (qrCodeDataEntity == null || qrCodeDataEntity.getData() == null || TextUtils.isEmpty(qrCodeDataEntity.getData().getUrl()) || qrView == null) {
                    //加载失败
                    onFailed();
                    return;
                }
                QrCodeUtil.displayQrCode(qrView, qrCodeDataEntity.getData().getUrl(), qrSize, 0);
            }
        };
    }

    public final void loadLoginQr() {
        // Shows the loading state first; the result arrives through the shared callback, at 300
        // units scaled to the screen height.
        QrSlotBinder.getInstance().showLoading(qrImageView, "rightAd");
        int qrSize = ScaleSizeUtil.getInstance().scaleHeight(300);
        AdRepository.getInstance().requestQr(createQrCallback(qrImageView, qrSize), "", "rightAd", "rightad_login");
    }


    public final void loadPayQr(String pcode) {
        // An empty product code falls back to a login QR code, so a type 3 ad without a pcode
        // still shows a code.
        if (TextUtils.isEmpty(pcode)) {
            loadLoginQr();
            return;
        }
        QrSlotBinder.getInstance().showLoading(qrImageView, "rightAd");
        int qrSize = ScaleSizeUtil.getInstance().scaleHeight(300);
        PayQrLoader.getInstance().requestPayQr(pcode, createQrCallback(qrImageView, qrSize), "rightAd", "rightad_pay");
    }

    /**
     * 加载h5的二维码地址
     */
    public final void loadH5Qr(String pcode) {
        // Logged-in users get an H5 url from buildH5Request. Others get a QR entity from
        // buildQrRequest, keyed by the stored session id. Both paths end on the main thread, with
        // either a drawn code plus a posted timeout or the failure overlay.
        int qrSize = ScaleSizeUtil.getInstance().scaleHeight(300);
        AtomicBoolean result = new AtomicBoolean(false);
        QrSlotBinder.getInstance().showLoading(qrImageView, "rightAd");
        if (AdRepository.getInstance().isLoggedIn()) {
            HttpHelper.enqueue(ApiBuilder.getInstance().buildH5Request(pcode, "rightAd", "rightad_h5"), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(Call call, Response response) {
                    String content = null;
                    // Reading the body can throw; the content then stays null, and handleResult
                    // shows the failure message.
                    if (response != null && response.body() != null) {
                        try {
                            content = response.body().string();
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    handleResult(content);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure takes the same path as an unreadable body.
                    handleResult(null);
                }

                public void handleResult(String content) {
                    ThreadUtil.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsing runs on the main thread. Unparsable content or a missing
                                // data object throws into the catch, and an empty url skips the
                                // drawing; both end in the failure message.
                                H5UrlInfo h5UrlInfo = JsonUtil.fromJson(content, H5UrlInfo.class);
                                String url = h5UrlInfo.getData().getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    result.set(true);
                                    QrCodeUtil.displayQrCode(qrImageView, url, qrSize, 0);
                                    // On this path the timeout is a fixed 180 × 1000 = 180000 ms,
                                    // three minutes. No server expiry is read here.
                                    ThreadUtil.getInstance().postDelayed(timeoutRunnable, 180 * 1000L);
                                    return;
                                }
                            } catch (Exception e) {
                                //ignore
                            }
                            showMessage(R.drawable.ic_qr_error, "获取二维码失败");
                        }
                    });
                }
            });
            return;
        }
        String sessionId = AdRepository.getInstance().getSessionId("");
        HttpHelper.enqueue(ApiBuilder.getInstance().buildQrRequest(sessionId, pcode, "rightAd", "rightad_h5"), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                String url = null;
                long delay = 0;
                if (response != null && response.body() != null) {
                    try {
                        // Any exception while reading or parsing leaves url null and delay 0,
                        // which showResult turns into the failure message.
                        QrCodeDataEntity qrCodeDataEntity = JsonUtil.fromJson(response.body().string(), QrCodeDataEntity.class);
                        if (qrCodeDataEntity != null && qrCodeDataEntity.getData() != null && !TextUtils.isEmpty(qrCodeDataEntity.getData().getUrl())) {
                            url = qrCodeDataEntity.getData().getUrl();
                            // The server expiry is given in seconds and converted to milliseconds
                            // here. For example, an expiry of 120 gives a delay of 120000 ms. A
                            // missing expiry leaves the delay at 0, for which showResult takes
                            // three minutes.
                            delay = qrCodeDataEntity.getData().getExpire() * 1000L;
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
                postResult(url, delay);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                postResult(null, 0);
            }

            public void postResult(String url, long delay) {
                // Switches to the main thread before touching any view. showResult then either
                // draws the code or shows the failure overlay.
                ThreadUtil.getInstance().runOnMain(() -> showResult(url, result, qrSize, delay));
            }

            private void showResult(String content, AtomicBoolean result, int qrSize, long delay) {
                try {
                    if (TextUtils.isEmpty(content)) {
                        showMessage(R.drawable.ic_qr_error, "获取二维码失败");
                        return;
                    }
                    result.set(true);
                    QrCodeUtil.displayQrCode(qrImageView, content, qrSize, 0);
                    // With no expiry the timeout falls back to three minutes, as for the logged-in
                    // H5 QR code.
                    ThreadUtil.getInstance().postDelayed(timeoutRunnable, delay > 0 ? delay : 180 * 1000L);
                } catch (Exception e) {
                    // An exception while drawing also ends in the failure message instead of
                    // leaving the loading state on screen.
                    showMessage(R.drawable.ic_qr_error, "获取二维码失败");
                }
            }
        });
    }

    public void bindAd(Advertisement.RightAd ad) {
        // An ad without a type is ignored entirely: no session, no cache entry and no image
        // change.
        if (ad == null || ad.getAdtype() == null) {
            return;
        }
        // The session and the cache entry are created for every typed ad, type 1 included, before
        // the type is checked.
        SessionManager.getInstance().createSession(ad.getCode(), "rightad");
        AdCache.getInstance().put(ad);
        Advertisement.RightAdType adType = ad.getAdtype();
        ImageHelper.loadUrl(getContext(), adType.getUrl(), adImageView, null);
        // A new ad drops the last QR code's timeout and error overlay.
        ThreadUtil.getInstance().removeCallbacks(timeoutRunnable);
        qrErrorView.setVisibility(GONE);
        int type = adType.getType();
        if (type == 1) {
            // INVISIBLE rather than GONE keeps the QR area's space in the layout. For type 1,
            // rightAd keeps its previous value.
            qrBackgroundView.setVisibility(INVISIBLE);
            return;
        }
        this.rightAd = ad;
        // Types other than 1, 3, 4 and 5 show the background but load no code.
        qrBackgroundView.setVisibility(VISIBLE);
        if (type == 3) {
            loadPayQr(adType.getPcode());
        } else if (type == 4) {
            loadLoginQr();
        } else if (type == 5) {
            loadH5Qr(adType.getPcode());

        }
    }

    public final void showMessage(int icon, String message) {
        // Checked on the calling thread. A panel that is not visible shows no message, and its QR
        // slot is not released.
        if(getVisibility() != VISIBLE){
            return;
        }
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Releasing the slot ends its loading state before the error overlay covers it.
                QrSlotBinder.getInstance().release(qrImageView);
                qrErrorView.setVisibility(VISIBLE);
                ImageHelper.loadResource(qrErrorView.getContext(), icon, qrTipIconView, null);
                qrTipTextView.setText(message);
            }
        });

    }

}
