/*
 * Shows a panel with a QR code and an IP address for self-built channels, a tip text, and a button
 * that clears the channels. In initViews, every middle dot in the tip is coloured, and the clear
 * button is wired to broadcast "showDelSelfBuild", restyle itself and scale on focus.
 * setPanelVisible acts only when the visibility really changes: showing starts an IP request
 * through DeviceHelper, whose callback fills the text and QR image; hiding stops DeviceHelper.
 * onKey lets only the right key move focus out of the button, via the overStep listener.
 */
package com.cyvilor.kklive.ui.fragment.maincontent;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import app.base.core.util.FocusUtil;
import base.app.core.util.QrCodeUtil;
import base.app.core.device.DeviceHelper;

public class KKSelfBuildView extends FrameLayout implements View.OnKeyListener {
    public TextView clearView, qrTextView;
    public ImageView qrImageView;
    /**
     * Stays null until setOverStep is called; while it is null, onKey returns false and the
     * button's focus moves by default rules.
     */
    public KickoffOverstepListener overStep = null;

    public KKSelfBuildView(@NonNull Context context) {
        this(context, null);
    }

    public KKSelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKSelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this frame, so the findViewById calls in initViews can find
        // its views.
        LayoutInflater.from(context).inflate(R.layout.view_selfbuild_kk, this, true);
        ScaleSizeUtil.getInstance().scaleView(KKSelfBuildView.this);
        initViews();
    }

    public final void initViews() {
        ScaleSizeUtil.getInstance().scaleView(KKSelfBuildView.this);
        qrTextView = findViewById(R.id.selfbuild_kk_qrtv);
        qrImageView = findViewById(R.id.selfbuild_kk_qriv);
        clearView = findViewById(R.id.selfbuild_kk_clear);
        clearView.setOnKeyListener(this);
        TextView contentView = findViewById(R.id.selfbuild_kk_content);
        String tip = getContext().getResources().getString(R.string.tip_selfbuild);
        int color = getContext().getResources().getColor(R.color.theme_start);
        SpannableString spannableString = new SpannableString(tip);
        // The loop checks each character on its own. For a tip "a·b", count is 3 and one span
        // covers index 1 to 2.
        int count = tip.length();
        // Colour every middle dot of the tip
        for (int i = 0; i < count; i++) {
            String str = String.valueOf(tip.charAt(i));
            if (TextUtils.equals(str, "·")) {
                // The span covers exactly one character. Because every span is a new object, dots
                // that sit next to each other each get their own span.
                spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setText(spannableString);
        // Any exception from sending the broadcast is dropped, so a click never crashes the panel.
        clearView.setOnClickListener((v) -> {
            try {
                Intent intent = new Intent("showDelSelfBuild");
                v.getContext().sendBroadcast(intent);
            } catch (Exception ignored) {
            }
        });
        clearView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                KKSelfBuildView.this.setTxt(hasFocus);
                // The view is restyled first and then scaled, so the focused look and the scale
                // change together.
                FocusUtil.scaleOnFocus(v, hasFocus);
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
                // The QR side is 220 units, scaled to the screen height.
                int qrSize = ScaleSizeUtil.getInstance().scaleHeight(220);
                QrCodeUtil.displayQrCode(qrImageView, ip, qrSize, 0);
            }
        });
        setTxt(false);
    }

    public void setPanelVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // Returning early when the visibility is unchanged means a repeated show does not request
        // the IP again and a repeated hide does not call stop again.
        if (visibility == getVisibility()) {
            return;
        }
        setVisibility(visibility);
        if (show) {
            loadQrCode();
        } else {
            DeviceHelper.getInstance(getContext()).stop();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up events, and all keys while no listener is set,
        // are left to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || overStep == null) {
            return false;
        }
        // Right hands focus over; the other arrow keys are swallowed
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The listener's return value decides whether the key event is consumed.
            return overStep.onOverstep(null, null, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Up, left and down are consumed here, so focus cannot leave the button in those
            // directions.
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
