/*
 * RelativeLayout counterpart that draws a carve line through CarveLineDrawer. The background test
 * and the draw-skip test are public methods, so a subclass can change each one separately.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.base.core.util.CarveLineDrawer;
import app.base.core.util.DeviceType;

public class CarveLineRelativeLayout extends RelativeLayout {
    // 画笔
    public Paint paint = null;

    public CarveLineRelativeLayout(Context context) {
        this(context, null);

    }

    public CarveLineRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarveLineRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A transparent background is what makes a ViewGroup run onDraw.
        if (isCarveEnabled()) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        initPaint();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    public boolean isCarveEnabled() {
        return !DeviceType.isLowEndDevice() && !DeviceType.isOldSystem();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Checked on every draw and independent of isCarveEnabled; overriding it changes only when the
     * line is skipped.
     */
    public boolean shouldSkipDraw() {
        return DeviceType.isCarveLineDisabled();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shouldSkipDraw()) {
            return;
        }

        CarveLineDrawer.drawCarveLine(this, canvas, paint);
    }
}
