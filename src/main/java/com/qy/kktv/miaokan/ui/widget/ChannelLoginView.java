/*
 * Shows a login QR code and reports when login finishes. show() makes the view visible, hides the
 * old status views and asks AdRepository for a QR with a lazily created QrListener. The listener
 * renders the QR and later posts a success or error state to the main thread. On success it waits
 * one second and, if still visible, reports true to the QrResultListener. hide() then cancels the
 * request and drops both listeners.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.base.core.listener.QrResultListener;
import shared.base.core.user.AdRepository;
import common.base.core.user.callback.LoginCallback;
import base.app.core.util.QrCodeUtil;
import d.n.a.b0.ThreadUtil;

/**
 * 页面描述：ChannelLoginView
 */
public class ChannelLoginView extends CarveLineRelativeLayout {
    public ImageView qrImg;
    public LoginCallback qrListener;
    public ImageView iconBg;
    public ImageView icon;
    public View successView,errorView;

    public QrResultListener resultCallback;

    /**
     * Every QR render uses this scaled size.
     */
    public int getQrSize() {
        return ScaleSizeUtil.getInstance().scaleHeight(364);
    }

    public ChannelLoginView(Context context) {
        this(context, null);
    }

    public ChannelLoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from the constructor, so an override runs before the subclass's
        // fields are set.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public int getLayoutId() {
        return R.layout.view_login_maincontent;
    }

    public void hide() {
        AdRepository.getInstance().cancelQr();
        setVisibility(GONE);
        // Nulling the listener makes the next show() create a fresh QrListener.
        qrListener = null;
        resultCallback = null;
    }

    private LoginCallback getQrListener() {
        if (qrListener == null) {
            qrListener = new QrListener(this);
        }
        return qrListener;
    }

    public final void initViews() {
        qrImg = findViewById(R.id.login_channel_qrimg);
        iconBg = findViewById(R.id.login_channel_icon_bg);
        icon = findViewById(R.id.login_channel_icon);
        errorView = findViewById(R.id.login_channel_qrerror);
        successView = findViewById(R.id.login_suc);
        ScaleSizeUtil.getInstance().scaleView(this);
    }

    public void setCommonResultCallBack(QrResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Clears an earlier success or error so it does not stay over the new QR.
        errorView.setVisibility(GONE);
        successView.setVisibility(GONE);
        AdRepository.getInstance().requestQr(getQrListener(), "", "LoginChannel", "dialog_login_channel_login");
    }

    /**
     * Every failure callback and every login result go through showState. All view changes are
     * posted to the main thread through ThreadUtil.
     */
    public static class QrListener implements LoginCallback {
        public final ChannelLoginView loginView;

        public QrListener(ChannelLoginView loginView) {
            this.loginView = loginView;
        }

        @Override
        public void onExpired() {
            showState(false);
        }

        @Override
        public void onFailed() {
            showState(false);
        }

        @Override
        public void onError(int tokenLength) {
            showState(false);
        }

        @Override
        public void onLoginResult(boolean isLogin) {
            // Treated as success whatever the flag's value.
            showState(true);
        }

        @Override
        public void onQrCodeLoaded(QrCodeDataEntity entity) {
            // A missing entity, data or URL, or no QR image view, is handled as a failure and
            // shows the error view.
            if (entity == null || entity.getData() == null || TextUtils.isEmpty(entity.getData().getUrl()) || loginView.qrImg == null) {
                onFailed();
                return;
            }
            QrCodeUtil.displayQrCode(loginView.qrImg, entity.getData().getUrl(), loginView.getQrSize(),0);
            // The icon overlay is shown only after the QR has been drawn.
            ThreadUtil.getInstance().runOnMain(new ShowIconRunnable(this));
        }

        public final void showState(boolean isSuccess) {
            // Results arriving after the view was hidden are dropped.
            if (loginView.getVisibility() != VISIBLE) return;
            ThreadUtil.getInstance().runOnMain(new StatusRunnable(this, isSuccess));
        }

        public final void scheduleDismiss() {
            // The 1000 ms delay keeps the success view on screen for a second.
            ThreadUtil.getInstance().getHandler().postDelayed(new DismissRunnable(this), 1000);
        }

        private static class StatusRunnable implements Runnable {
            private final QrListener qrListener;
            private final boolean success;

            public StatusRunnable(QrListener qrListener, boolean success) {
                this.qrListener = qrListener;
                this.success = success;
            }

            @Override
            public void run() {
                // Clears the QR and the icon overlay so only the success or error view shows.
                qrListener.loginView.qrImg.setImageBitmap(null);
                qrListener.loginView.successView.setVisibility(success ? VISIBLE : GONE);
                qrListener.loginView.errorView.setVisibility(success ? GONE : VISIBLE);
                qrListener.loginView.iconBg.setVisibility(GONE);
                qrListener.loginView.icon.setVisibility(GONE);
                if (success) {
                    qrListener.scheduleDismiss();
                }
            }
        }

        private static class DismissRunnable implements Runnable {
            private final QrListener qrListener;

            public DismissRunnable(QrListener qrListener) {
                this.qrListener = qrListener;
            }

            @Override
            public void run() {
                // Checked again because the view may have been hidden during the delay. The
                // callback runs before hide(), which nulls it.
                if (qrListener.loginView.getVisibility() != VISIBLE) return;
                if (qrListener.loginView.resultCallback != null) {
                    qrListener.loginView.resultCallback.onResult(true);
                }
                qrListener.loginView.hide();
            }
        }

        private static class ShowIconRunnable implements Runnable {
            private final QrListener qrListener;


            public ShowIconRunnable(QrListener qrListener) {
                this.qrListener = qrListener;
            }

            @Override
            public void run() {
                qrListener.loginView.iconBg.setVisibility(VISIBLE);
                qrListener.loginView.icon.setVisibility(VISIBLE);
            }
        }
    }
}
