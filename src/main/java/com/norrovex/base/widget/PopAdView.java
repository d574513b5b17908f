/*
 * Shows one advertisement at a time. show() stores the Ad and focus settings, then startAd()
 * branches on the ad type: Img lays out an image, Public, Charge and H5Url build a QR code in
 * qrContainer, and Video plays in videoContainer. The view itself is the duration timer on the
 * shared handler; when it fires, run() calls postHide(). postHide() goes to the HideListener when
 * one is set and otherwise to hide(), whose dismiss() stops timers, audio, video and QR loaders.
 * QR images come from pay, login or H5 requests, and refreshRunnable reloads an H5 QR while its
 * slot stays bound.
 */
package com.norrovex.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.live.Advertisement.Ad;
import api.live.Advertisement.AdType;
import api.live.Advertisement.JumpType;
import api.live.Advertisement.PosType;
import api.live.Advertisement.Qr;

import com.norrovex.base.R;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import common.app.core.ad.AdJumpHandler;
import shared.base.core.feature.PopAdScheduler;
import shared.base.core.dialog.DialogStack;
import common.base.core.image.ImageHelper;
import d.n.a.r.ApiBuilder;
import common.app.core.net.HttpHelper;
import common.base.core.pay.PayQrLoader;
import shared.base.core.user.AdRepository;
import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import common.app.core.util.AdClickReporter;
import common.app.core.util.AdVideoPlayer;
import common.app.core.util.AudioPlayer;
import common.base.core.util.QrSlotBinder;
import common.app.core.util.JsonUtil;
import base.app.core.util.QrCodeUtil;
import com.norrovex.core.util.SessionManager;
import d.n.a.b0.ThreadUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PopAdView extends FrameLayout implements Runnable {
    /**
     * showAdDialog checks this tag with DialogStack and builds no QR while a dialog under this tag
     * is showing.
     */
    final public static String dialogTag = PopAdView.class.getName() + "_dialog";


    /**
     * When true, showAdDialog only re-applies the image layout and builds no QR views.
     */
    public boolean showDialog = false;
    /**
     * Besides choosing the key in spaceKey, this name prefixes the request tags, which add "_pay",
     * "_login" or "_h5".
     */
    public String pos = "resident_ad";
    /**
     * Holds the target and size of the last H5 QR so refreshRunnable can reload into the same
     * view.
     */
    public ImageView qrImage;
    public final FrameLayout qrContainer;
    public Ad ad;
    final public ImageView imageView;
    final public FrameLayout videoContainer;
    public int size = 0;
    public final View focusView;
    /**
     * When set, hideAd calls it instead of hide(), so the owner decides how the ad is torn down.
     */
    public HideListener hideListener;

    public interface HideListener {

        void hide();
    }

    public PopAdView(@NonNull Context context) {
        this(context, null);
    }

    public PopAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view before the lookups below, so the final child fields
        // can be found.
        LayoutInflater.from(context).inflate(R.layout.view_popad, this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
        qrContainer = findViewById(R.id.fragment_channelpopad_qrcontainer);
        imageView = this.findViewById(R.id.fragment_channelpopad_img);
        videoContainer = this.findViewById(R.id.fragment_channelpopad_videocontainer);
        focusView = findViewById(R.id.popad_focus);
    }

    /**
     * Runs on the main thread through postHide. Any exception from the listener or from hide() is
     * swallowed.
     */
    private void hideAd() {
        try {
            if (hideListener != null) {
                hideListener.hide();
            } else {
                hide();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Sizes imageView from the ad's width and height through ScaleSizeUtil and sets its gravity:
     * Center gives center, UpRight gives top-right, and any other position gives bottom-right. It
     * then loads the ad URL into the view. It returns without change when the position is missing,
     * and it touches views, so callers off the main thread use postApplyLayout.
     */
    private void applyLayout() {
        if (ad == null || ad.getPos() == null || ad.getPos().getPos() == null) {
            return;
        }
        PosType pt = ad.getPos().getPos();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = ScaleSizeUtil.getInstance().scaleWidth(ad.getWide());
        lp.height = ScaleSizeUtil.getInstance().scaleHeight(ad.getHigh());
        if (pt == PosType.Center)
            lp.gravity = Gravity.CENTER;
        else if (pt == PosType.UpRight)
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        else
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        imageView.setLayoutParams(lp);
        ImageHelper.loadUrl(getContext(), ad.getUrl(), imageView, null);
    }

    public void startAd() {
        // An ad the scheduler says to skip is hidden rather than started.
        if (PopAdScheduler.shouldSkip(ad)) {
            postHide();
            return;
        }

        AdType adtype = ad.getType();
        // A null type returns before any session, shown flag or timer is set up.
        if (adtype == null) {
            return;
        }

        SessionManager.getInstance().createSession(ad.getCode(), pos);
        PopAdScheduler.setShown(true, ad);
        // Clears any pending hide timer first so that only one is ever queued. For example, a
        // 15-second duration posts this view to run after 15000 ms.
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        if (adtype == AdType.Img) {
            postApplyLayout();
            playAudio();
            ThreadUtil.getInstance().getHandler().postDelayed(this, ad.getDuration() * 1000l);
        } else if (adtype == AdType.Public || adtype == AdType.Charge || adtype == AdType.H5Url) {
            showAdDialog(adtype);
            playAudio();
            ThreadUtil.getInstance().getHandler().postDelayed(this, ad.getDuration() * 1000l);
        } else if (adtype == AdType.Video) {
            playVideo();
        }
    }

    /**
     * Plays only when the ad carries a non-empty audio URL.
     */
    public final void playAudio() {
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getAudio())) {
                AudioPlayer.getInstance().play(ad.getAudio());
            }
        }
    }


    /**
     * Lets network callbacks such as BodyParseTask and the loadQr callback re-run applyLayout on
     * the main thread.
     */
    public final void postApplyLayout() {
        ThreadUtil.getInstance().runOnMain(() -> {
            applyLayout();
        });
    }

    /**
     * Builds the QR overlay only for non-Img types. The ad must sit at Center or DownRight, no
     * dialog with dialogTag may be showing, and Charge also needs a non-empty pay code.
     */
    public final void showAdDialog(AdType adType) {
        if (adType == AdType.Img) {
            return;
        }

        if (DialogStack.isShowing(dialogTag)) {
            return;
        }

        if (ad == null || ad.getPos() == null || ad.getPos().getPos() == null)
            return;

        PosType posType = ad.getPos().getPos();
        if (posType != PosType.Center && posType != PosType.DownRight) {
            return;
        }

        if (adType == AdType.Charge) {
            Qr qr = ad.getQr();
            if (qr == null || TextUtils.isEmpty(qr.getPcode())) {
                return;
            }
        }

        if (showDialog) {
            postApplyLayout();
            return;
        }

        // Center gives a 310 square with a right margin of 470 and a bottom margin of 385.
        // DownRight gives a 240 square with margins of 90 and 90. All values are scaled with
        // scaleHeight.
        final int size = ScaleSizeUtil.getInstance().scaleHeight(posType == PosType.Center ? 310 : 240);

        int rightMargin = ScaleSizeUtil.getInstance().scaleHeight(posType == PosType.Center ? 470 : 90);
        int bottomMargin = ScaleSizeUtil.getInstance().scaleHeight(posType == PosType.Center ? 385 : 90);

        // The pay code is read for every type; an ad without a Qr object gives the default Qr,
        // whose pay code is empty.
        final String pcode = ad.getQr().getPcode();
        // Runs on the UI thread through the container's queue. Clearing the children first keeps
        // repeated calls, such as the refresh from onExpired, from stacking old QR views.
        qrContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    qrContainer.removeAllViews();
                    final Context context = getContext();
                    ImageView childView = new ImageView(context);
                    childView.setScaleType(ImageView.ScaleType.FIT_XY);
                    qrContainer.addView(childView, buildLayoutParams(size, bottomMargin, rightMargin));
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // The message layout gets the same square as the QR image, so messages drawn
                    // later overlay the code.
                    qrContainer.addView(linearLayout, buildLayoutParams(size, bottomMargin, rightMargin));
                    String key = spaceKey(ad == null ? "" : ad.getCode());
                    // Charge asks PayQrLoader for a pay QR and Public asks AdRepository for a
                    // login QR, and both report through createQrCallback. H5Url fetches directly
                    // in loadQr.
                    if (adType == AdType.Charge) {
                        QrSlotBinder.getInstance().showLoading(childView, key);
                        PayQrLoader.getInstance().requestPayQr(pcode, createQrCallback(childView, linearLayout, size), key, pos + "_pay");
                    } else if (adType == AdType.Public) {
                        QrSlotBinder.getInstance().showLoading(childView, key);
                        AdRepository.getInstance().requestQr(createQrCallback(childView, linearLayout, size), "", key, pos + "_login");
                    } else if (adType == AdType.H5Url) {
                        loadQr(childView, size);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }


    /**
     * Gives videoContainer the same gravity and scaled size rules as applyLayout, then plays the
     * ad URL in it. The listeners are set on the shared player and replace those set by earlier
     * calls.
     */
    public final void playVideo() {
        if (ad == null || ad.getPos() == null || ad.getPos().getPos() == null) {
            return;
        }

        PosType posType = ad.getPos().getPos();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        if (posType == PosType.Center) {
            lp.gravity = Gravity.CENTER;
        } else if (posType == PosType.UpRight) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        lp.width = ScaleSizeUtil.getInstance().scaleWidth(ad.getWide());
        lp.height = ScaleSizeUtil.getInstance().scaleHeight(ad.getHigh());
        videoContainer.setLayoutParams(lp);
        AdVideoPlayer.getInstance().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The duration timer starts only once playback is prepared, not when play() is
                // called.
                ThreadUtil.getInstance().getHandler().postDelayed(PopAdView.this, ad.getDuration() * 1000L);
            }
        });
        AdVideoPlayer.getInstance().setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // On completion the pending timer is dropped and the hide runs at once, so the ad
                // ends at whichever comes first, the end of the video or the duration.
                ThreadUtil.getInstance().getHandler().removeCallbacks(PopAdView.this);
                ThreadUtil.getInstance().getHandler().post(PopAdView.this);
            }
        });
        AdVideoPlayer.getInstance().play(videoContainer, ad.getUrl());
    }


    /**
     * Rebuilds the QR only while the slot for this view's key is still bound.
     */
    public void resume() {
        String key = spaceKey(ad == null ? "" : ad.getCode());
        if (QrSlotBinder.getInstance().isKeyBound(key)) {
            setPopVisible(true);
        }
    }

    /**
     * Does nothing when the view is hidden, has no ad, has an untyped ad, or shows a Public ad
     * while the user is logged in. true rebuilds the QR through showAdDialog, which ignores Img.
     * false removes the QR views.
     */
    public void setPopVisible(boolean show) {
        if (getVisibility() != VISIBLE || ad == null)
            return;

        AdType adType = ad.getType();
        if (adType == null)
            return;

        if (adType == AdType.Public && AdRepository.getInstance().isLoggedIn()) {
            return;
        }

        if (show) {
            if (adType == AdType.Img || adType == AdType.Public || adType == AdType.Charge || adType == AdType.H5Url)
                showAdDialog(adType);
        } else {
            removeQrViews();
        }
    }

    public final void resetViews() {
        removeQrViews();
        // Replaces the ad image with resource id 0.
        ImageHelper.loadResource(getContext(), 0, imageView, null);
    }

    /**
     * Remembers the target for refreshRunnable. The loaded flag starts false and is set once a URL
     * is drawn. A logged-in user takes the H5 request through BodyCallback, which refreshes after
     * three minutes. Otherwise the QR request uses the session id and refreshes after the reply's
     * expire time.
     */
    public final void loadQr(ImageView childView, int size) {
        qrImage = childView;
        this.size = size;
        AtomicBoolean loaded = new AtomicBoolean(false);

        // With no ad the code is "", and spaceKey ignores its argument anyway, so the key comes
        // from pos alone.
        String code = ad == null ? "" : ad.getQr().getPcode();
        final String key = spaceKey(code);
        QrSlotBinder.getInstance().showLoading(childView, key);
        if (AdRepository.getInstance().isLoggedIn()) {
            HttpHelper.enqueue(ApiBuilder.getInstance().buildH5Request(code, key, pos + "_h5"),
                    new BodyCallback(this, loaded, childView, size));
        } else {
            String sessionId = AdRepository.getInstance().getSessionId("");
            HttpHelper.enqueue(ApiBuilder.getInstance().buildQrRequest(sessionId, code, key, pos + "_h5"), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(Call call, Response response) {
                    String url = null;
                    long interval = 0;
                    if (response != null && response.body() != null) {
                        try {
                            String json = response.body().string();
                            QrCodeDataEntity entity = JsonUtil.fromJson(json, QrCodeDataEntity.class);
                            if (entity != null && entity.getData() != null) {
                                if (!TextUtils.isEmpty(entity.getData().getUrl())) {
                                    postApplyLayout();
                                    url = entity.getData().getUrl();
                                    // expire is in seconds. For example, an expire of 60 schedules
                                    // a refresh after 60000 ms.
                                    interval = entity.getData().getExpire() * 1000L;
                                }
                            }
                        } catch (Exception ignore) {

                        }
                    }


                    deliver(url, interval);
                }

                public void deliver(String url, long interval) {
                    // Views are touched only inside this main-thread block, never on the network
                    // thread.
                    ThreadUtil.getInstance().runOnMain(() -> {
                        // A missing URL, from a failed request, an unreadable body or empty data,
                        // hides the ad.
                        if (TextUtils.isEmpty(url)) {
                            PopAdView.this.postHide();
                            return;
                        }

                        loaded.set(true);
                        QrCodeUtil.displayQrCode(childView, url, size, 0);
                        ThreadUtil.getInstance().postDelayed(refreshRunnable, interval);
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null, 0);
                }
            });
        }
    }

    /**
     * Builds a square of size by size pinned to the bottom-right, with the given margins.
     */
    public final FrameLayout.LayoutParams buildLayoutParams(int size, int bottomMargin, int rightMargin) {
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(size, size);
        llp.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        llp.rightMargin = rightMargin;
        llp.bottomMargin = bottomMargin;
        return llp;
    }


    /**
     * Handles the results of both the Charge pay QR and the Public login QR for one image and its
     * message layout.
     */
    public final LoginCallback createQrCallback(ImageView iv, LinearLayout messageLayout, int size) {
        return new LoginCallback() {
            // Draws only while this view is visible. On the main thread it releases the image's
            // slot binding, then appends an icon scaled to 85 and a text line scaled to 30 px.
            // Each call adds views without clearing earlier ones.
            public final void showMessage(int res, String msg) {
                if (messageLayout != null && getVisibility() == View.VISIBLE) {
                    ThreadUtil.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            QrSlotBinder.getInstance().release(iv);
                            final Context context = messageLayout.getContext();
                            ImageView childView = new ImageView(context);
                            childView.setScaleType(ImageView.ScaleType.FIT_XY);
                            int iconSize = ScaleSizeUtil.getInstance().scaleHeight(85);
                            messageLayout.addView(childView, new LinearLayout.LayoutParams(iconSize, iconSize));
                            ImageHelper.loadResource(context, res, childView, null);
                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                                    , ScaleSizeUtil.getInstance().scaleTextSize(30));
                            textView.setTextColor(context.getResources().getColor(R.color.black));
                            textView.setText(msg);

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                                    , LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.topMargin = ScaleSizeUtil.getInstance().scaleHeight(20);
                            messageLayout.addView(textView, lp);
                        }
                    });
                }
            }

            @Override
            public void onExpired() {
                // When the ad is gone, closable or untyped, the expiry is only shown as a message.
                // Otherwise the QR is rebuilt, but only if this image still holds its slot.
                if (ad == null || ad.getClose() || ad.getType() == null) {
                    showMessage(R.drawable.ic_qr_error, "二维码已失效");
                } else {
                    if (!QrSlotBinder.getInstance().isBound(iv)) {
                        return;
                    }
                    PopAdScheduler.log("循环刷新二维码");
                    showAdDialog(ad.getType());
                }
            }

            @Override
            public void onFailed() {
                // A failure cancels any pay request, shows an error and hides the whole view.
                PayQrLoader.getInstance().cancel();
                showMessage(R.drawable.ic_qr_error, "获取二维码失败");
                postHide();
            }

            @Override
            public void onQrCodeLoaded(QrCodeDataEntity qrCodeDataEntity) {
                // A missing payload, a missing URL or a missing target counts as a failure and
                // goes to onFailed.
                if (qrCodeDataEntity == null
                        || qrCodeDataEntity.getData() == null
                        || TextUtils.isEmpty(qrCodeDataEntity.getData().getUrl())
                        || iv == null) {
                    onFailed();
                } else {
                    QrCodeUtil.displayQrCode(iv, qrCodeDataEntity.getData().getUrl(), size, 0);
                    postApplyLayout();
                }
            }


            @Override
            public void onError(int error) {
                // Unlike onFailed, an error leaves the ad on screen with the error message over
                // the QR.
                PayQrLoader.getInstance().cancel();
                showMessage(R.drawable.ic_qr_error, "二维码加载失败");
            }

            @Override
            public void onLoginResult(boolean success) {
                // Only a successful login on a Public ad reacts: it shows a success message and
                // hides the ad 1000 ms later.
                if (ad != null && ad.getType() != null) {
                    if (ad.getType() == AdType.Public && success) {
                        showMessage(R.drawable.ic_qr_suc, "登录成功");
                        ThreadUtil.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    postHide();
                                } catch (Exception e) {
                                }
                            }
                        }, 1000l);
                    }
                }
            }
        };
    }


    /**
     * The result depends only on pos: "resident_ad" maps to "resident", and any other value maps
     * to "dialog".
     */
    public final String spaceKey(String code) {
        if (TextUtils.equals(pos, "resident_ad")) {
            return "resident";
        } else {
            return "dialog";
        }
    }

    /**
     * Can be called from any thread; the hide itself runs on the main thread.
     */
    public final void postHide() {
        ThreadUtil.getInstance().runOnMain(() -> {
            hideAd();
        });
    }


    /**
     * A view that is not visible returns at once, so repeated calls do nothing. Otherwise it tears
     * down views, both timers, audio, video and the shown flag, cancels a pending pay request for
     * Charge, and stops QrLoader.
     */
    public void dismiss() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        resetViews();
        setVisibility(View.GONE);

        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        ThreadUtil.getInstance().removeCallbacks(refreshRunnable);
        AudioPlayer.getInstance().stop();
        AdVideoPlayer.getInstance().stop();

        if (ad != null) {
            PopAdScheduler.setShown(false, ad);
        }

        if (ad != null && ad.getType() != null) {
            if (ad.getType() == AdType.Charge) {
                PayQrLoader.getInstance().cancel();
            }
        }
        QrLoader.getInstance().stop("广告位关闭");
    }


    /**
     * This view is the duration timer posted by startAd and playVideo.
     */
    @Override
    public void run() {
        postHide();
    }

    /**
     * ad is cleared only after dismiss, because dismiss reads it to reset the shown flag and to
     * cancel Charge loading.
     */
    public void hide() {
        dismiss();
        ad = null;
    }


    public void setPos(String pos) {
        this.pos = pos;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Stops once qrImage loses its slot binding. dismiss removes any pending run of it.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!QrSlotBinder.getInstance().isBound(qrImage))
                return;

            try {
                if (qrImage != null) {
                    loadQr(qrImage, size);
                }
            } catch (Exception ignore) {

            }
        }
    };

    public final void removeQrViews() {
        qrContainer.removeAllViews();
    }


    /**
     * A null ad is ignored. Views and the video container are reset before the new ad is stored.
     * The focus view takes focus and keys only when a key listener is given; otherwise it is
     * cleared.
     */
    public void show(Ad ad, View.OnKeyListener onKeyListener, HideListener hideListener) {
        if (ad == null) {
            return;
        }

        resetViews();
        setVisibility(VISIBLE);
        videoContainer.removeAllViews();
        this.ad = ad;
        this.hideListener = hideListener;
        //出现之后获取焦点
        focusView.setFocusable(onKeyListener != null);
        focusView.setFocusableInTouchMode(onKeyListener != null);
        focusView.setClickable(onKeyListener != null);
        if (onKeyListener != null) {
            focusView.requestFocus();
            focusView.setOnKeyListener(onKeyListener);
        } else {
            focusView.clearFocus();
        }

        startAd();
    }

    /**
     * Returns true only when the view is visible with an ad whose jump type is not TypeNoJump. In
     * that case it performs the jump and reports the click.
     */
    public boolean handleClick() {
        if (ad == null || getVisibility() != View.VISIBLE) {
            return false;
        }

        JumpType jumpType = ad.getJump().getType();
        boolean visible = getVisibility() == VISIBLE;
        if (visible && jumpType != JumpType.TypeNoJump) {
            AdJumpHandler.getInstance().jump(ad);
            AdClickReporter.getInstance().report(ad, "弹窗广告");
            return true;
        }

        return false;
    }
}
