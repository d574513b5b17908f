/*
 * Provides a FrameLayout that draws a carve line through CarveLineDrawer over its own background.
 * The line is skipped when DeviceType reports carve lines disabled.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.base.core.util.CarveLineDrawer;
import app.base.core.util.DeviceType;

public class CarveLineFrameLayout extends FrameLayout {
    // 画笔
    public Paint paint = null;

    public CarveLineFrameLayout(Context context) {
        this(context, null);

    }

    public CarveLineFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarveLineFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw unless it has a background, so this transparent background is
        // what lets onDraw run on devices that are neither low-end nor old.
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
        // The line is drawn after the background; children are dispatched after onDraw, so they
        // cover it.
        super.onDraw(canvas);

        if (DeviceType.isCarveLineDisabled()) {
            return;
        }

        CarveLineDrawer.drawCarveLine(this, canvas, paint);
    }
}
