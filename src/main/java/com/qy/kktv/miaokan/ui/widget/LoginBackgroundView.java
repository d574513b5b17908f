package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.live.Channel;

import com.norrovex.base.data.DataUploader;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import com.norrovex.core.util.AppConfig;
import app.common.base.AppContext;
import d.n.a.n.ImageLoader;
import lib.common.util.image.ImageOptions;
import d.n.a.r.ApiBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Login variant of the VIP background: fixed tip text, location tag and theme colours, and it
 * fetches the login QR code when run.
 */
public class LoginBackgroundView extends VipBackgroundView {


    public LoginBackgroundView(@NonNull Context context) {
        super(context);
    }

    public LoginBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public Request buildQrRequest(String scene) {
        // The location string doubles as the request's location argument, so changing
        // getLocation() changes the login request too.
        return ApiBuilder.getInstance().buildLoginRequest(scene, "", getLocation(), "bg_login_channel_login");
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_loginbackground;
    }


    @Override
    public String getBackGroundUrl() {
        return AppConfig.getInstance().loginBackgroundUrl;
    }

    @Override
    public String getTipString() {
        return "关注公众号继续观看 ";
    }

    @Override
    public String getLocation() {
        return "LoginBackground";
    }

    @Override
    public int getStartColor() {
        return R.color.theme_start;
    }

    @Override
    public int getEndColor() {
        return R.color.theme_end;
    }

    @Override
    public void show(Channel.PinDao channel, long shiftTime) {
        if (channel == null) return;
        ImageLoader.load(getContext(), getBackGroundUrl(), backgroundImage, new ImageOptions().placeholder(R.drawable.ic_vipbg));
        this.channel = channel;
        this.shiftTime = shiftTime;
        setVisibility(View.VISIBLE);
        qrErrorView.setVisibility(View.GONE);
        uploadShowEvent();
        Resources resources = getContext().getResources();
        // Reads the same colour resources that getStartColor()/getEndColor() return, so overriding
        // those methods does not affect this title.
        int startColor = resources.getColor(R.color.theme_start);
        int endColor = resources.getColor(R.color.theme_end);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(ScaleSizeUtil.getInstance().scaleTextSize(50));
        String realTitle = getTipString() + channel.getPName();
        // The gradient spans exactly the measured width of the full title at the scaled size of
        // 50, so it runs from start to end colour across the text and clamps beyond it.
        paint.setShader(new LinearGradient(0, 0, paint.measureText(realTitle), 0,
                startColor, endColor, Shader.TileMode.CLAMP));
        // Copies the whole paint, including text size, into the title. The shader is sized for
        // this size, so set text before any later size change.
        titleView.getPaint().set(paint);
        titleView.setText(realTitle);
        startShow();
    }


    @Override
    public void uploadShowEvent() {
        // Stats carry the channel's name, id and shift time. Nothing is sent before show() has
        // stored a channel.
        if (channel == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("channelName", channel.getPName());
        map.put("channelId", channel.getPid());
        map.put("ShiftTime", shiftTime);
        DataUploader.uploadUm(AppContext.context, "LoginBackgroundShow", map);
    }

    @Override
    public void run() {
        fetchQrCode();
    }
}
