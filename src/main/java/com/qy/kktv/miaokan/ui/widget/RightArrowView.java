/*
 * Draws a filled, right-pointing triangle that fills the view, with its base down the left edge
 * and its tip at the middle of the right edge. Nothing is drawn until setColor gives the paint a
 * color other than the initial one.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RightArrowView extends View {
    public Paint paint;
    public int arrowWidth;
    public int arrowHeight;

    public RightArrowView(Context context) {
        this(context, null);
    }

    public RightArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // This initial color doubles as the off state that onDraw checks for.
        paint.setColor(0x7FFFFFFF);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while the paint still has its initial color, so a caller must call
        // setColor with another value to see the arrow.
        if (null == paint || paint.getColor() == 0x7FFFFFFF) {
            return;
        }
        Path path = new Path();
        path.moveTo(0, 0);
        // For a 20 by 31 view, the points are (0,0), (20,15) and (0,31); integer division drops
        // the odd pixel.
        path.lineTo(arrowWidth, arrowHeight / 2);
        path.lineTo(0, arrowHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored here because onDraw builds its path from the current size.
        arrowWidth = w;
        arrowHeight = h;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
