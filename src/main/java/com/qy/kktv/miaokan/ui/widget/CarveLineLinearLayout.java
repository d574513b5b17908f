/*
 * LinearLayout counterpart that draws a carve line through CarveLineDrawer. Here the line is gated
 * by the low-end and old-system checks rather than the carve-line switch.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.base.core.util.CarveLineDrawer;
import app.base.core.util.DeviceType;

public class CarveLineLinearLayout extends LinearLayout {
    // 画笔
    public Paint paint = null;

    public CarveLineLinearLayout(Context context) {
        this(context, null);

    }

    public CarveLineLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarveLineLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting a background lets this ViewGroup reach onDraw at all; without one the framework
        // skips it.
        if (!DeviceType.isLowEndDevice() && !DeviceType.isOldSystem()) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Same test as the constructor, so the line is drawn exactly when the transparent
        // background was set; children are drawn over it.
        if (DeviceType.isLowEndDevice() || DeviceType.isOldSystem()) {
            return;
        }

        CarveLineDrawer.drawCarveLine(this, canvas, paint);
    }
}
