/*
 * Shows a wall over a VIP channel: a background image, a gradient title naming the channel and a
 * QR code fetched from the server. show and startShow store the channel, load the background once
 * per display and schedule run() on the shared handler 200 ms later. run() fetches either a web
 * link or a QR code, and the callbacks pass the result to the main thread, which draws it or shows
 * the error view. A QR code's expiry reschedules run(), and remove and dismiss cancel that
 * schedule.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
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

import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.norrovex.base.data.DataUploader;
import com.norrovex.base.user.entity.H5UrlInfo;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import shared.base.core.user.AdRepository;
import com.norrovex.core.util.AppConfig;
import common.base.core.util.QrSlotBinder;
import common.app.core.util.JsonUtil;
import base.app.core.util.QrCodeUtil;
import com.norrovex.core.util.SessionManager;
import d.n.a.b0.ThreadUtil;
import app.core.common.util.ViewUtil;
import app.common.base.AppContext;
import common.base.core.image.ImageHelper;
import lib.common.util.image.ImageOptions;
import d.n.a.r.ApiBuilder;
import common.app.core.net.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 显示在 VIP 频道播放上的背景墙
 */
public class VipBackgroundView extends FrameLayout implements Runnable {
    /**
     * These views are looked up once in the constructor and are public, so subclasses and callers
     * can reach them directly.
     */
    public ImageView backgroundImage;
    public TextView titleView;
    public ImageView qrView;
    public View qrErrorView;

    /**
     * Holds the last channel and time shift given to setChannelInfo; a null channel never
     * overwrites them.
     */
    public long shiftTime;
    public Channel.PinDao channel;

    public VipBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public VipBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ScaleSizeUtil.getInstance().scaleView(this);

        backgroundImage = findViewById(R.id.vipbg_background);
        titleView = findViewById(R.id.vipbg_title);
        qrView = findViewById(R.id.vipbg_qr);
        qrErrorView = findViewById(R.id.vipbg_qrerror);
    }

    public int getLayoutId() {
        return R.layout.view_vipbackground;
    }

    public String getLocation() {
        return "VipBackground";
    }

    public int getEndColor() {
        return R.color.color_viptxt_start;
    }

    public int getStartColor() {
        return R.color.color_viptxt_end;
    }

    public String getTipString() {
        return "开通会员继续观看 ";
    }

    public String getBackGroundUrl() {
        return AppConfig.getInstance().vipBackgroundUrl;
    }

    public final boolean isHomeBusy() {
        Context context = getContext();
        // True only when the view is hosted by an SSHomeActivity that reports playback as blocked;
        // in any other context the wall is never busy.
        return context instanceof SSHomeActivity && ((SSHomeActivity) context).isPlaybackBlocked();
    }

    public Channel.PinDao getChannel() {
        return channel;
    }

    public long getShiftTime() {
        return shiftTime;
    }

    public boolean isQrVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Whether the wall is up: attached to a container and visible. */
    public boolean isShowing() {
        return getParent() != null && isQrVisible();
    }

    /**
     * The key comes from the ad repository's session id, so fetchQrCode can cache the reply under
     * that same key.
     */
    public Request buildQrRequest(String adCacheKey) {
        return ApiBuilder.getInstance().buildQrRequest(adCacheKey, "", getLocation(), "bg_vip_channel_h5");
    }

    public final void fetchH5Qr() {
        Request req = ApiBuilder.getInstance().buildH5Request("", getLocation(), "bg_vip_channel_h5");
        HttpHelper.enqueue(req, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                // If the body cannot be read, the JSON stays null and applyH5Qr turns that into
                // the error view.
                String jsonString = null;
                if (response != null && response.body() != null) {
                    try {
                        jsonString = response.body().string();
                    } catch (Exception e) {}
                }

                postH5Url(jsonString);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                postH5Url(null);
            }

            public final void postH5Url(String json) {
                // HttpHelper's callbacks can arrive off the main thread, so every view change is
                // posted to the main thread.
                ThreadUtil.getInstance().runOnMain(() -> {
                    applyH5Url(json);
                });
            }

            private void applyH5Url(String json) {
                showH5Qr(VipBackgroundView.this, json);
            }
        });
    }

    public void fetchQrCode() {
        String cacheKey = AdRepository.getInstance().getSessionId("");
        Request req = buildQrRequest(cacheKey);
        HttpHelper.enqueue(req, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                String qr = null;
                long delay = 0;

                if (response != null && response.body() != null) {
                    try {
                        QrCodeDataEntity bean = JsonUtil.fromJson(response.body().string(), QrCodeDataEntity.class);
                        if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getUrl())) {
                            qr = bean.getData().getUrl();
                            try {
                                // 缓存二维码，并按过期时间刷新
                                delay = bean.getData().getExpire() * 1000L;
                                AdRepository.getInstance().cacheQrCode(bean, cacheKey, null);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Any parse failure or empty URL leaves qr null and the delay 0, and applyQrUrl
                // shows that as the error view.
                postQrUrl(qr, delay);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                postQrUrl(null, 0);
            }

            public void postQrUrl(String qrUrl, long delay) {
                ThreadUtil.getInstance().runOnMain(() -> {
                    applyQrUrlDelayed(qrUrl, delay);
                });
            }

            private void applyQrUrlDelayed(String qrUrl, long delay) {
                showQrUrl(VipBackgroundView.this, qrUrl, delay);
            }
        });
    }

    /**
     * 强制加载图片和二维码
     */
    public void show(Channel.PinDao channel, long shiftTime) {
        // A null channel leaves the wall unchanged and schedules nothing.
        if (channel == null) {
            return;
        }

        updateChannel(channel, shiftTime);

        startShow();
    }

    public void startShow() {
        // Does nothing while the view is hidden or while the home screen blocks playback.
        if (isQrVisible()) {
            if (!isHomeBusy()) {
                updateChannel(channel, shiftTime);
                QrSlotBinder.getInstance().showLoading(qrView, getLocation());

                // Removing the callback first keeps at most one run pending, and the 200 ms delay
                // lets the loading state draw before the fetch starts.
                ThreadUtil.getInstance().getHandler().removeCallbacks(this);
                ThreadUtil.getInstance().getHandler().postDelayed(this, 200);
            }
        }
    }

    public void refresh() {
        if (isQrVisible()) {
            QrSlotBinder.getInstance().release(qrView);
        }

        // The current QR slot is released first, then QrSlotBinder.shouldShow decides whether to
        // start a new display.
        if (QrSlotBinder.getInstance().shouldShow(getLocation())) {
            startShow();
        }
    }

    public void updateChannel(Channel.PinDao channel, long shiftTime) {
        setChannelInfo(channel, shiftTime);

        if (channel == null) {
            return;
        }

        // The URL tag marks that the wall is already set up for this display. Until remove clears
        // it, later calls only update the channel and time shift, so the image, title and show
        // event are not repeated.
        if (backgroundImage.getTag(R.id.tag_url_view) != null) {
            return;
        }

        String url = getBackGroundUrl();
        ImageHelper.loadUrl(getContext(), url, backgroundImage, new ImageOptions().placeholder(R.drawable.ic_vipbg));
        backgroundImage.setTag(R.id.tag_url_view, url);

        // Resets the QR area to a released slot with no error before any new fetch.
        setVisibility(VISIBLE);
        QrSlotBinder.getInstance().release(qrView);
        qrErrorView.setVisibility(GONE);
        // Sends one show event per display, because the tag check above stops repeats.
        uploadShowEvent();

        Resources resources = getContext().getResources();
        int startColor = resources.getColor(getStartColor());
        int endColor = resources.getColor(getEndColor());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(ScaleSizeUtil.getInstance().scaleTextSize(50));
        String title = getTipString() + channel.getPName();
        // The gradient spans the measured width of the title at the scaled size of 50. For
        // example, a title measuring 600 px shades from the start colour to the end colour over
        // 600 px and keeps the end colour beyond that.
        paint.setShader(new LinearGradient(0, 0, paint.measureText(title), 0, startColor, endColor, Shader.TileMode.CLAMP));
        // Copying this paint into the TextView applies the text size and the gradient shader
        // together.
        titleView.getPaint().set(paint);
        titleView.setText(title);
    }

    public void remove(FrameLayout layout) {
        // 清除标记，下次还可以显示
        backgroundImage.setTag(R.id.tag_url_view, null);
        // Cancels any pending fetch or refresh, so run() cannot fire after the view has been
        // removed.
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        ViewUtil.removeView(this, layout);
    }

    public void dismiss() {
        QrSlotBinder.getInstance().release(qrView);
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
    }

    public void setChannelInfo(Channel.PinDao ch, long shiftTime) {
        if (ch == null) {
            return;
        }
        this.channel = ch;
        this.shiftTime = shiftTime;
    }

    public final void showQrError() {
        QrSlotBinder.getInstance().release(qrView);
        qrErrorView.setVisibility(VISIBLE);
    }

    /**
     * Null JSON, a null bean or null data throws inside the try and leaves url null, which
     * shows the error view.
     */
    public final void applyH5Qr(String json) {
        // Unlike applyQrUrl, the busy check comes first here, so a busy home screen drops the
        // reply without showing an error.
        if (isHomeBusy()) {
            return;
        }

        String url = null;
        try {
            H5UrlInfo bean = JsonUtil.fromJson(json, H5UrlInfo.class);
            url = bean.getData().getUrl();
        } catch (Exception e) {}

        if (TextUtils.isEmpty(url)) {
            showQrError();
        } else {
            qrErrorView.setVisibility(GONE);
            // The QR code is drawn at 320 scaled to the screen height, the same size applyQrUrl
            // uses.
            int qrSize = ScaleSizeUtil.getInstance().scaleHeight(320);
            QrCodeUtil.displayQrCode(qrView, url, qrSize, 0);
        }
    }

    /**
     * The empty check comes before the busy check, so a failed fetch shows the error view even
     * while home is busy. A reply that arrives after the wall was taken off is dropped.
     */
    public final void applyQrUrl(String qrUrl, long delay) {
        if (TextUtils.isEmpty(qrUrl)) {
            showQrError();
            return;
        }

        if (isHomeBusy() || getParent() == null) {
            return;
        }

        qrErrorView.setVisibility(GONE);
        int qrSize = ScaleSizeUtil.getInstance().scaleHeight(320);
        QrCodeUtil.displayQrCode(qrView, qrUrl, qrSize, 0);
        // This reschedules run() after the code's expiry, in place of any run already queued, so
        // one refresh chain runs. With a delay of 0 (expire 0 or unparsed), it refetches at once,
        // which can repeat while the server keeps returning 0.
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        ThreadUtil.getInstance().getHandler().postDelayed(this, delay);
    }

    public void uploadShowEvent() {
        if (channel == null) {
            return;
        }

        // Sends the channel name, channel id, time shift and session id under the event name
        // VipBackgroundShow.
        Map<String, Object> data = new HashMap<>();
        data.put("channelName", channel.getPName());
        data.put("channelId", channel.getPid());
        data.put("ShiftTime", shiftTime);
        data.put("sessionId", SessionManager.getSessionId());
        DataUploader.uploadUm(AppContext.context, "VipBackgroundShow", data);
    }

    @Override
    public void run() {
        // These checks run when the delayed post fires, so a wall that was hidden or released in
        // the meantime sends no request.
        if (!isQrVisible()) {
            return;
        }
        if (!QrSlotBinder.getInstance().isBound(qrView)) {
            return;
        }

        // 使用WEB的二维码
        if (AdRepository.getInstance().isWebQrEnabled()) {
            fetchH5Qr();
        } else {
            fetchQrCode();
        }
    }

    /**
     * Static entry points through which the anonymous callbacks reach the view's apply methods.
     */
    public static void showQrUrl(VipBackgroundView view, String url, long delay) {
        view.applyQrUrl(url, delay);
    }

    public static void showH5Qr(VipBackgroundView view, String url) {
        view.applyH5Qr(url);
    }

}
