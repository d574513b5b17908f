/*
 * Shows a panel with a QR code and an IP address for self-built channels, plus a button that
 * clears them. setPanelVisible drives it. Showing the panel sends a report and calls loadQrCode,
 * which asks DeviceHelper for an IP; the callback fills the text and QR image. Hiding the panel
 * stops DeviceHelper. The clear button sends a "showDelSelfBuild" broadcast on click and restyles
 * itself through setTxt when focus changes. Its D-pad keys go through onKey, so the left key is
 * the only one that passes focus out, via the overStep listener.
 */
package com.cyvilor.aduiovisual.ui.fragment.maincontent;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import base.tv.ui.view.grid.focus.KickoffOverstepListener;
import base.app.core.util.QrCodeUtil;
import base.app.core.util.ReportManager;
import base.app.core.device.DeviceHelper;

public class AdvSelfBuildView extends FrameLayout implements View.OnKeyListener{
    public TextView clearView, qrTextView;
    public ImageView qrImageView;
    /**
     * Stays null until setOverStep is called; while it is null, onKey returns false for every key
     * and the button's focus moves by default rules.
     */
    public KickoffOverstepListener overStep = null;

    public AdvSelfBuildView(@NonNull Context context) {
        this(context, null);
    }

    public AdvSelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvSelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this frame, so the findViewById calls in initViews can find
        // its views.
        LayoutInflater.from(context).inflate(R.layout.view_selfbuild_adv, this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
        initViews();
    }

    public final void initViews() {
        ScaleSizeUtil.getInstance().scaleView(AdvSelfBuildView.this);
        qrTextView = findViewById(R.id.selfbuild_adv_qrtv);
        qrImageView = findViewById(R.id.selfbuild_adv_qriv);
        clearView = findViewById(R.id.selfbuild_adv_clear);
        clearView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTxt(hasFocus);
            }
        });
        clearView.setOnKeyListener(this);
        // Any exception from sending the broadcast is dropped, so a click can never crash the
        // panel.
        clearView.setOnClickListener((v) -> {
            try {
                Intent intent = new Intent("showDelSelfBuild");
                v.getContext().sendBroadcast(intent);
            } catch (Exception ignored) {

            }
        });
    }

    /**
     * The text and QR image are filled only when DeviceHelper calls back with an IP. setTxt(false)
     * runs right away and gives the button its unfocused, underlined look.
     */
    public void loadQrCode() {
        DeviceHelper.getInstance(getContext()).requestIp(new DeviceHelper.IpCallback() {
            @Override
            public void onIpReceived(String ip) {
                qrTextView.setText("电脑端输入IP地址:\n" + ip);
                // The QR side is 210 units, scaled to the screen height.
                int qrSize = ScaleSizeUtil.getInstance().scaleHeight(210);
                QrCodeUtil.displayQrCode(qrImageView, ip, qrSize, 0);
            }
        });
        setTxt(false);
    }

    public void setPanelVisible(boolean show) {
        // Every call with true sends a report and requests the IP again, even if the panel is
        // already visible.
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ReportManager.getInstance().report();
            loadQrCode();
        } else {
            DeviceHelper.getInstance(getContext()).stop();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up events, and all keys while no listener is set,
        // fall through to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || overStep == null) {
            return false;
        }
        // Left hands focus over; the other arrow keys are swallowed
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The listener's return value decides whether the key event is consumed.
            return overStep.onOverstep(null, null, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        return false;
    }

    /**
     * When focused, the label is plain text on the item background. When unfocused, the background
     * is removed and the whole label is underlined and tinted with color_txt.
     */
    private void setTxt(boolean hasFocus) {
        if (hasFocus) {
            clearView.setBackgroundResource(R.drawable.bg_item_maincontent);
        } else {
            clearView.setBackgroundResource(0);
        }
        if (hasFocus) {
            clearView.setText("清空当前自建频道");
        } else {
            SpannableString spannableString = new SpannableString("清空当前自建频道");
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_txt)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            clearView.setText(spannableString);
        }
    }

    public boolean hasClearFocus() {
        return clearView.hasFocus();
    }

    public void requestClearFocus() {
        // The null check lets this run before initViews has set clearView.
        if (clearView != null) {
            clearView.requestFocus();
        }
    }

    public void setOverStep(KickoffOverstepListener overstepListener) {
        overStep = overstepListener;
    }
}
