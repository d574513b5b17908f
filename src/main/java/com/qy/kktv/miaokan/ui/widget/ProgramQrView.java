/*
 * Displays a QR panel that switches between a login QR, requested through AdRepository with a
 * LoginCallback, and a pay QR. When the user is logged in, the pay QR is drawn from an H5 URL
 * fetched over HTTP; otherwise it uses the same login QR flow. Each show call sets the mode tag,
 * reports the show event and starts the request. The callbacks then draw the QR or a status icon
 * with text. A success status hides the panel a second later and notifies callBack, and
 * scheduleShow collapses rapid show requests into the last one.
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

import api.live.Channel;

import com.norrovex.base.data.DataUploader;
import com.norrovex.base.user.entity.H5UrlInfo;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.common.base.AppContext;
import shared.base.core.user.AdRepository;
import common.base.core.user.callback.LoginCallback;
import app.base.core.util.DeviceType;
import common.app.core.util.JsonUtil;
import base.app.core.util.QrCodeUtil;
import com.norrovex.core.util.SessionManager;
import d.n.a.b0.ThreadUtil;
import common.base.core.image.ImageHelper;
import app.base.core.listener.QrResultListener;
import shared.base.core.player.CurrentChannelState;
import d.n.a.r.ApiBuilder;
import common.app.core.net.HttpHelper;
import common.base.core.pay.PayQrLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows either a login QR or a pay QR. The tag_qr_view tag on qrImage records which one is shown
 * ("login", "pay" or ""), and it lets repeated show calls return early. The run() method serves
 * the scheduleShow debounce.
 */
public class ProgramQrView extends FrameLayout implements Runnable {
    /**
     * Bound once by findViews right after inflation; every show and result method assumes these
     * views are already set.
     */
    public View qrBackground;
    public ImageView qrImage;
    public TextView qrTipText;

    public View statusView;
    public ImageView statusImage;
    public TextView statusText;

    public ImageView titleImage;
    public ImageView tipTagImage;
    public View marginView;

    /**
     * Sent as channelId in every report; it stays empty until setChannelId is called.
     */
    public String channelId = "";

    /**
     * Receives onResult(true) only from hideDelayed, after a success status has hidden the panel.
     */
    public QrResultListener callBack;

    public int getLayoutId() {
        return R.layout.view_programqr;
    }

    public ProgramQrView(@NonNull Context context) {
        this(context, null);
    }

    public ProgramQrView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramQrView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true so the layout's views become children of this
        // FrameLayout, which findViews needs before any show call.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        findViews();
    }

    public final void findViews() {
        qrBackground = findViewById(R.id.program_qr_bg);
        qrImage = findViewById(R.id.program_qr_iv);
        qrTipText = findViewById(R.id.program_qr_tv);
        statusView = findViewById(R.id.program_qr_statu);
        statusImage = findViewById(R.id.program_qr_statuiv);
        statusText = findViewById(R.id.program_qr_statutv);
        titleImage = findViewById(R.id.program_qr_title);
        marginView = findViewById(R.id.program_qr_magin);
        tipTagImage = findViewById(R.id.ic_login_tip_tag);
    }

    /**
     * True while the pay QR is up; hideDelayed reads it to keep the panel open after a scan by a
     * user who is not VIP.
     */
    public boolean payMode = false;

    public String getSource() {
        return "ProgramChannel";
    }

    public String getPos() {
        return "dialog_program_channel";
    }

    /**
     * With getPos as written, both helpers take their first branch; a subclass that overrides
     * getPos with another value gets the second.
     */
    private String getSessionAdId() {
        return TextUtils.equals(getPos(), "dialog_program_channel") ? "id_programList" : "id_programTs";
    }

    private String getReportPos() {
        return TextUtils.equals(getPos(), "dialog_program_channel") ? "频道列表节目单" : "播控节目单";
    }

    /**
     * Key of the last reported no-rights event; starting at -5 means the first call always reports
     * unless it passes -5 itself.
     */
    public long lastNoRightsKey = -5;

    /**
     * Drops only an immediate repeat: keys 3, 3, 4, 3 produce three uploads, since only the second
     * 3 matches the stored key.
     */
    public void reportNoRights(long lastShow) {
        if (lastShow == lastNoRightsKey) {
            return;
        }
        lastNoRightsKey = lastShow;
        Map<String, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        Channel.PGroup group = CurrentChannelState.currentGroup;
        map.put("channelgroupId", group == null ? "" : group.getGId());
        map.put("position", getReportPos());
        DataUploader.uploadUm(AppContext.context, "look_back_no_rights", map);

    }

    /**
     * Login shows log look_back_login_show; pay shows log look_back_member_show and also add the
     * session id, which showPay creates just before calling this.
     */
    public final void reportShow(boolean login) {
        Map<String, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        Channel.PGroup group = CurrentChannelState.currentGroup;
        map.put("channelgroupId", group == null ? "" : group.getGId());
        map.put("position", getReportPos());
        if (!login) {
            map.put("sessionId", SessionManager.getSessionId());
        }
        DataUploader.uploadUm(AppContext.context, login ? "look_back_login_show" : "look_back_member_show", map);

    }

    /**
     * Clearing the tag lets the next showLogin or showPay run fully, and nulling qrListener makes
     * getQrListener build a new callback for the next request.
     */
    public void hide() {
        payMode = false;
        qrImage.setImageBitmap(null);
        qrImage.setTag(R.id.tag_qr_view, "");
        AdRepository.getInstance().cancelQr();
        setVisibility(View.GONE);
        qrListener = null;
    }


    public final void hideDelayed() {
        // Runs one second later on the shared handler; by then the panel may already be hidden,
        // hence the visibility check.
        ThreadUtil.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() != View.VISIBLE) {
                    return;
                }
                // A pay scan by a user who is still not VIP leaves the panel and its status up;
                // only the tag is cleared so a later showPay redraws it.
                if (payMode && !AdRepository.getInstance().isVip()) {
                    qrImage.setTag(R.id.tag_qr_view, "");
                    return;
                }
                hide();
                if (callBack != null) {
                    callBack.onResult(true);
                }
            }
        }, 1000);
    }

    /**
     * Compares against the tag as text; a tag that was never set gives false for every mode.
     */
    public final boolean isShownAs(String mode) {
        Object tag = qrImage.getTag(R.id.tag_qr_view);
        if (tag == null) {
            return false;
        }
        return TextUtils.equals(mode, tag.toString());
    }

    public void showLogin() {
        // Repeat calls while the login QR is already visible do nothing, so no second request or
        // report is made.
        if (getVisibility() == View.VISIBLE && isShownAs("login")) {
            return;
        }
        setVisibility(View.VISIBLE);
        payMode = false;
        reportShow(true);
        statusView.setVisibility(View.GONE);
        qrBackground.setBackgroundResource(R.drawable.bg_shape_white_radius12);
        marginView.setVisibility(View.GONE);
        updateTitle(false);
        qrTipText.setText("微信扫码登录免费看");
        tipTagImage.setVisibility(View.GONE);
        qrTipText.setTextColor(getResources().getColor(R.color.color_3));
        // Set before requestQr so a repeat call made while the request is pending returns early.
        qrImage.setTag(R.id.tag_qr_view, "login");
        // The position sent is getPos plus _login, which with the shown getPos is
        // dialog_program_channel_login.
        AdRepository.getInstance().requestQr(getQrListener(), "", getSource(), getPos() + "_login");
    }

    public LoginCallback qrListener;

    /**
     * Built lazily and reused for every request until hide clears it; the same instance serves
     * both the login QR and the pay QR shown to users who are not logged in.
     */
    private LoginCallback getQrListener() {
        if (qrListener == null) {
            qrListener = new LoginCallback() {

                @Override
                public void onExpired() {
                    showQrResult(false, "二维码超时");
                }

                @Override
                public void onFailed() {
                    showQrResult(false, "二维码加载失败");
                }

                @Override
                public void onError(int errorCode) {
                    showQrResult(false, "二维码加载失败");
                }

                @Override
                public void onLoginResult(boolean login) {
                    showQrResult(true, "扫码成功");
                }

                @Override
                public void onQrCodeLoaded(QrCodeDataEntity entity) {

                    // An entity without data or with an empty URL is treated as a load failure and
                    // shows the failure status instead of a QR; the QR is drawn at a scaled height
                    // of 310.
                    if (entity != null && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getUrl()) && null != qrImage) {
                        QrCodeUtil.displayQrCode(qrImage, entity.getData().getUrl(), ScaleSizeUtil.getInstance().scaleHeight(310), 0);
                    } else {
                        onFailed();
                    }
                }
            };
        }
        return qrListener;

    }

    /**
     * The tag is cleared even when the panel is hidden, so the next show call always starts a
     * fresh request; the view changes themselves are posted through ThreadUtil.runOnMain.
     */
    public final void showQrResult(boolean suc, String msg) {
        qrImage.setTag(R.id.tag_qr_view, "");
        if (getVisibility() != VISIBLE) {
            return;
        }
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                qrImage.setImageBitmap(null);
                statusView.setVisibility(View.VISIBLE);
                statusImage.setImageResource(suc ? R.drawable.ic_qr_suc : R.drawable.ic_qr_error);
                statusText.setText(msg);
                // Only success leads to the delayed hide; a failure status stays until hide or a
                // new show call.
                if (suc) {
                    hideDelayed();
                }
            }
        });
    }

    public void showPay() {
        if (getVisibility() == View.VISIBLE && isShownAs("pay")) {
            return;
        }
        setVisibility(View.VISIBLE);
        payMode = true;
        statusView.setVisibility(View.GONE);
        // Runs before reportShow, which reads SessionManager.getSessionId for the pay report.
        SessionManager.getInstance().createSession(getSessionAdId(), getPos());
        reportShow(false);
        // The full mode uses the VIP background and the margin view; simple mode keeps the white
        // login styling and instead swaps the title image in updateTitle.
        if (!DeviceType.isSimpleMode()) {
            qrTipText.setText("开会员享回放特权");
            qrBackground.setBackgroundResource(R.drawable.bg_shape_vip_radius12);
            marginView.setVisibility(View.VISIBLE);
            qrTipText.setTextColor(getResources().getColor(R.color.color_viptxt_focus));
        } else {
            qrTipText.setText("微信扫码查看详情");
            qrBackground.setBackgroundResource(R.drawable.bg_shape_white_radius12);
            marginView.setVisibility(View.GONE);
            qrTipText.setTextColor(getResources().getColor(R.color.color_3));
        }
        tipTagImage.setVisibility(View.VISIBLE);
        updateTitle(true);
        qrImage.setTag(R.id.tag_qr_view, "pay");
        // Logged-in users get a QR drawn from an H5 URL fetched over HTTP; other users get the
        // same login QR request as showLogin, but with the position suffix _h5.
        if (AdRepository.getInstance().isLoggedIn()) {
            HttpHelper.enqueue(ApiBuilder.getInstance().buildH5Request("", getSource(), getPos() + "_h5"), new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(Call call, Response response) {
                    String body = null;
                    // A failed read leaves body null, which handleBody turns into the failure
                    // status, just as it does for a network failure.
                    try {
                        if (response != null && response.body() != null) {
                            body = response.body().string();
                        }

                    } catch (Exception e) {

                    }
                    handleBody(body);
                }

                // Shared by the success and failure paths; all parsing and drawing happen on the
                // main thread.
                public void handleBody(final String body) {
                    ThreadUtil.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that arrives after the pay QR was hidden or replaced is
                            // dropped.
                            if (!isShownAs("pay")) {
                                return;
                            }
                            // A null body, unparsable JSON, a missing data field or an empty URL
                            // all fall through to dropping the pay QR and the failure status.
                            try {
                                H5UrlInfo entity = JsonUtil.fromJson(body, H5UrlInfo.class);
                                String url = entity.getData().getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    QrCodeUtil.displayQrCode(qrImage, url,
                                            ScaleSizeUtil.getInstance().scaleHeight(310), 0, 0xFF000000, 0xFFFFFFFF);
                                    return;
                                }
                            } catch (Exception e) {

                            }
                            // Reached in every case that did not draw a QR; the pay loader is
                            // cancelled before the failure status is shown.
                            PayQrLoader.getInstance().cancel();
                            showQrResult(false, "获取二维码失败");
                        }
                    });
                }


                @Override
                public void onFailure(Call call, IOException e) {
                    handleBody(null);
                }
            });
        } else {
            AdRepository.getInstance().requestQr(getQrListener(), "", getSource(), getPos() + "_h5");
        }

    }

    /**
     * Only simple mode uses the title image; in the full mode this does nothing.
     */
    public void updateTitle(boolean isPay) {
        if (titleImage != null && DeviceType.isSimpleMode()) {
            ImageHelper.loadResource(titleImage, isPay ? R.drawable.ic_program_qrtitle_vip : R.drawable.ic_program_qrtitle_login);

        }
    }

    /**
     * Debounces show requests. Each call cancels the pending one and reposts this view as a
     * Runnable 200 ms later, so scheduleShow(true) followed by scheduleShow(false) within 200 ms
     * runs only showLogin.
     */
    public void scheduleShow(boolean isPay) {
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        pendingPay = isPay;
        ThreadUtil.getInstance().getHandler().postDelayed(this, 200);
    }

    /**
     * Holds the last value passed to scheduleShow, which run reads when the delay ends.
     */
    public boolean pendingPay = false;

    @Override
    public void run() {
        if (pendingPay) {
            showPay();
        } else {
            showLogin();
        }
    }

    public void setCallBack(QrResultListener callBack) {
        this.callBack = callBack;
    }


    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
