package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.base.core.util.DeviceType;

/**
 * <pre>
 *     desc   : 登录镂空二维码
 * </pre>
 */
public class LxChannelLoginView extends ChannelLoginView {

    public LxChannelLoginView(Context context) {
        super(context);
    }

    public LxChannelLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LxChannelLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_login_maincontent_lx;
    }

    @Override
    public boolean isCarveEnabled() {
        // The device-level switch overrides the parent, so carving stays off on those devices
        // whatever the parent decides.
        if (DeviceType.isCarveLineDisabled()) return false;
        return super.isCarveEnabled();
    }

    @Override
    public int getQrSize(){
        // The QR side is derived from height scaling of 290, keeping the code square at the same
        // proportion on every screen.
        return ScaleSizeUtil.getInstance().scaleHeight(290);
    }
}
