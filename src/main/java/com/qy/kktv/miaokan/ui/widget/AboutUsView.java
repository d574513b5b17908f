/*
 * Builds an About screen from an inflated layout: a QR code from AppInfoUtil.getQrContent(), the
 * version name, and an upload-log button that calls CrashGuard.uploadLog(). In simple mode the QR
 * area starts hidden behind a placeholder text. Pressing Enter or D-pad center on that text more
 * than ten times reveals the QR. The upload button also switches between a filled focused style
 * and an underlined unfocused style. Key presses on the upload button are routed through onKey to
 * the OverstepListener given to setOverStep. Each switch to VISIBLE redraws the QR and the version
 * text.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import tv.common.core.crash.CrashGuard;
import app.base.core.util.AppInfoUtil;
import app.base.core.util.DeviceType;
import app.base.core.util.FocusUtil;
import base.app.core.util.QrCodeUtil;
import core.live.client.main.adapter.listener.OverstepListener;

public class AboutUsView extends CarveLineFrameLayout implements View.OnKeyListener {

    public Context context;
    public ImageView qrImage;
    public TextView uploadButton,  versionText, emptyText;

    public FrameLayout qrLayout, bgLayout;

    /**
     * While null, onKey consumes no keys, so D-pad presses on the upload button follow normal
     * focus search.
     */
    public OverstepListener overStepListener = null;
    public AboutUsView(Context context) {
        this(context, null);
    }

    public AboutUsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutUsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // This view is the parent, so the children exist before scaleView resizes them and before
        // initViews finds them by id.
        View.inflate(context, R.layout.view_aboutus, this);
        ScaleSizeUtil.getInstance().scaleView(this);
        initViews();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initViews() {
        qrImage = findViewById(R.id.aboutus_qr);

        bgLayout = findViewById(R.id.aboutus_bg);
        qrLayout = findViewById(R.id.qr_fl);
        emptyText = findViewById(R.id.em_text);
        // Simple mode starts with the QR area hidden and the placeholder shown over a transparent
        // background; otherwise the placeholder is hidden.
        if (DeviceType.isSimpleMode()){
            bgLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_transparent));
            qrLayout.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
        }else{
            emptyText.setVisibility(GONE);
        }
        // The QR is rendered even while its layout is hidden, so revealing it later needs no extra
        // render.
        QrCodeUtil.displayQrCode(qrImage, AppInfoUtil.getQrContent(), ScaleSizeUtil.getInstance().scaleHeight(220), 0);
        versionText = findViewById(R.id.aboutus_version);
        versionText.setText(AppInfoUtil.getVersionName());
        // 连续点击超过10次后显示二维码
        emptyText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down counts, so a press and its release count once. The 11th counted
                // press resets the count to 0 and, in simple mode only, swaps the placeholder for
                // the QR. Returning false lets the key go on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            clickCount++;
                            if (clickCount > 10) {
                                clickCount = 0;
                                if (DeviceType.isSimpleMode()) {
                                    qrLayout.setVisibility(VISIBLE);
                                    emptyText.setVisibility(GONE);
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        uploadButton = findViewById(R.id.aboutus_upload);
        if (DeviceType.isUploadHidden()){
            uploadButton.setVisibility(GONE);
        }
        uploadButton.setOnClickListener((view) -> CrashGuard.uploadLog());
        uploadButton.setOnKeyListener(this);
        if (DeviceType.isSimpleMode()){
            uploadButton.setOnFocusChangeListener((v, hasFocus) -> {
                // 焦点改变时回调
                updateFocusBackground(v, hasFocus); // 更新背景
            });
            setTxt(false);
        }
    }

    /**
     * setTxt runs last and sets the background again, so the final background is
     * bg_item_maincontent when focused and none when unfocused.
     */
    private void updateFocusBackground(View focusedView, boolean hasFocus) {
        uploadButton.setBackgroundResource(hasFocus ? R.drawable.bg_item_maincontent : R.drawable.bg_item_commonwhite20);
        FocusUtil.scaleOnFocus(focusedView, hasFocus);
        setTxt(hasFocus);
    }

    public int clickCount = 0;

    /**
     * Unfocused, background resource 0 removes the background, and the whole label is underlined
     * and tinted with color_txt.
     */
    private void setTxt(boolean isFocus) {
        uploadButton.setBackgroundResource(isFocus? R.drawable.bg_item_maincontent : 0);
        if (isFocus) {
            uploadButton.setText("上传日志");
        } else {
            SpannableString spannableString = new SpannableString("上传日志");
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_txt));
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            uploadButton.setText(spannableString);
        }
    }



    /**
     * Returns true only while the upload button already holds focus, so callers probing
     * hasFocusable see this view as focusable only then.
     */
    @Override
    public boolean hasFocusable() {
        return uploadButton != null && uploadButton.hasFocus();
    }

    /**
     * In simple mode the upload button gets focus only after the QR is revealed; before that,
     * focus goes to the placeholder, where the press counter listens.
     */
    public void requestDefaultFocus() {
        if (DeviceType.isSimpleMode()) {
            if (uploadButton != null && qrLayout.getVisibility() == VISIBLE) {
                uploadButton.requestFocus();
            } else if (emptyText != null) {
                emptyText.requestFocus();
            }
        } else {
            if (uploadButton != null) {
                uploadButton.requestFocus();
            }
        }
    }

    /**
     * Acts only on key-down with a listener set. Left returns the listener's answer for code 0.
     * Right does the same with code 2 in simple mode; otherwise it falls through, so right, up and
     * down are consumed and focus stays put.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && null != overStepListener) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = true;
                    return overStepListener.onOverstep(null, null, 0);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = true;
                    if (DeviceType.isSimpleMode()){
                        return overStepListener.onOverstep(null, null, 2);
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    public void setOverStep(OverstepListener listener) {
        this.overStepListener = listener;
    }

    /**
     * The null checks skip the refresh before initViews has run. The version text is refreshed
     * only when the QR image exists.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            if (qrImage != null){
                QrCodeUtil.displayQrCode(qrImage, AppInfoUtil.getQrContent(), ScaleSizeUtil.getInstance().scaleHeight(220),0);
                if (versionText != null) {
                    versionText.setText(AppInfoUtil.getVersionName());
                }
            }
        }
        super.setVisibility(visibility);
    }
}
