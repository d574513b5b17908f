/*
 * Shows the overlay for a stream that cannot play: a logo, a message and a label that counts down
 * to an automatic channel switch. startCountdown(true) sets a deadline 30.3 s ahead and posts this
 * Runnable on the ThreadUtil handler. Each run() makes the view visible, rewrites the label and
 * posts itself again one second later. Once the deadline has passed, run() hides the view and asks
 * SSHomeActivity to show its player overlay. startCountdown(false) cancels any pending tick and
 * hides the view. With lastChannel set, run() shows a fixed prompt and stops posting.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.miaokan.ui.act.SSHomeActivity;
import com.norrovex.base.widget.PopAdView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.base.core.util.DeviceType;
import d.n.a.b0.ThreadUtil;
import shared.base.core.feature.PopAdScheduler;
import d.n.a.b0.LogUtil;
import d.n.a.j.DocumentStore;
import shared.base.core.dialog.DialogStack;
import common.base.core.image.ImageHelper;

public class StreamInvalidView extends FrameLayout implements Runnable {

    public ImageView logoView;
    public TextView emptyText;
    public TextView switchText;
    /**
     * Format pattern whose %s is filled with the remaining seconds followed by "S".
     */
    public final String switchHint = "即将自动换台 | %s";
    /**
     * Wall-clock time in milliseconds when the countdown ends; set by startCountdown and read by
     * run().
     */
    public long switchDeadline = 0;
    /**
     * When true, run() replaces the countdown with a fixed prompt and stops ticking.
     */
    public boolean lastChannel = false;

    public StreamInvalidView(@NonNull Context context) {
        this(context, null);
    }

    public StreamInvalidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamInvalidView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public final void initViews() {
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp;
        // The logo's size and position depend on the device type; the default case centers it both
        // ways with no top margin.
        if (DeviceType.isSquareIconDevice()) {
            lp = new FrameLayout.LayoutParams(ScaleSizeUtil.getInstance().scaleWidth(350),
                    ScaleSizeUtil.getInstance().scaleHeight(350));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = ScaleSizeUtil.getInstance().scaleHeight(291);
        } else if (DeviceType.isTallIconDevice()) {
            lp = new FrameLayout.LayoutParams(ScaleSizeUtil.getInstance().scaleWidth(190),
                    ScaleSizeUtil.getInstance().scaleHeight(260));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = ScaleSizeUtil.getInstance().scaleHeight(291);
        } else {
            lp = new FrameLayout.LayoutParams(ScaleSizeUtil.getInstance().scaleWidth(443),
                    ScaleSizeUtil.getInstance().scaleHeight(316));
            lp.gravity = Gravity.CENTER;
        }
        addView(logoView, lp);
        ImageHelper.loadResource(getContext(), R.drawable.ic_home_empty, logoView, null);

        emptyText = new TextView(getContext());
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.stream_empty));
        // Tints the last 13 characters of stream_empty. The string must be at least 13 characters
        // long, otherwise setSpan throws for a negative start.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_txt60)), spannableString.length() - 13, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(spannableString);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(getResources().getColor(R.color.white_50));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleTextSize(40));
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = ScaleSizeUtil.getInstance().scaleHeight(728);
        addView(emptyText, lp);
        switchText = new TextView(getContext());
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleTextSize(35));
        if (DeviceType.isLightThemeDevice() || DeviceType.isLightBackgroundDevice()) {
            // ARGB literal: alpha 0xcc over a dark color, for light themes or light backgrounds.
            switchText.setTextColor(0xcc1a1c29);
        } else {
            switchText.setTextColor(getResources().getColor(R.color.white_80));
        }
        switchText.setBackgroundResource(R.drawable.selector_exit_btn);
        switchText.setGravity(Gravity.CENTER);
        final int padW = ScaleSizeUtil.getInstance().scaleWidth(20);
        // Vertical padding is a quarter of the scaled horizontal padding.
        switchText.setPadding(padW, padW / 4, padW, padW / 4);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.topMargin = ScaleSizeUtil.getInstance().scaleWidth(80);
        lp.rightMargin = ScaleSizeUtil.getInstance().scaleWidth(80);
        addView(switchText, lp);
        // Initial label, shown before the first tick rewrites it.
        switchText.setText(String.format(switchHint, "30S"));
    }

    public final void setupViews() {
        initViews();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    public void startCountdown(boolean autoCount) {
        // The extra 300 ms makes the first tick, posted right away, compute (30300 - a few ms) /
        // 1000 = 30 and show "30S" rather than 29.
        switchDeadline = System.currentTimeMillis() + 30300;
        // Drops any pending tick, so a restart does not leave two tick chains running.
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        if (!autoCount) {
            // Hiding is posted to the main thread because this call may come from another thread.
            ThreadUtil.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
            return;
        }
        PopAdScheduler.get(getContext()).onStreamInvalid();
        // The first tick runs as soon as the handler gets to it; later ticks repost themselves.
        ThreadUtil.getInstance().getHandler().post(StreamInvalidView.this);
        // Other stored dialogs are dismissed only when the pop-ad dialog is not on screen.
        if (!DialogStack.isShowing(PopAdView.dialogTag)) {
            DocumentStore.getInstance().dismissAll();
        }
    }

    @Override
    public void run() {
        // Integer division rounds down, so with 999 ms left secondsLeft is 0 and the countdown
        // ends.
        long secondsLeft = (switchDeadline - System.currentTimeMillis()) / 1000;
        if (secondsLeft <= 0) {
            setVisibility(View.GONE);
            Context context = getContext();
            if (context instanceof SSHomeActivity) {
                LogUtil.print("频道播放失败换台");
                ((SSHomeActivity) context).showPlayerOverlay();
            }
            return;
        }
        setVisibility(View.VISIBLE);
        // Returns without reposting, so the view stays visible and no automatic switch happens.
        if (lastChannel) {
            switchText.setText("频道失效，请按【上下】键换台");
            return;
        }
        switchText.setText(String.format(switchHint, secondsLeft + "S"));
        ThreadUtil.getInstance().getHandler().postDelayed(StreamInvalidView.this, 1000);
    }

    public void setLastChannel(boolean lastChannel) {
        this.lastChannel = lastChannel;
    }
}
