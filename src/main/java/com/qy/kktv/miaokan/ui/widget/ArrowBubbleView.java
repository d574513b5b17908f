/*
 * Draws a rounded bubble with an arrow pointing right, filled with a diagonal gradient. setState
 * decides whether anything is drawn and whether the vip colors are used. onSizeChanged stores the
 * size that draw builds the outline from.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

public class ArrowBubbleView extends View {
    /**
     * Each corner arc sits in a cornerSize square, so its radius is half this value.
     */
    public int cornerSize = 0;
    /**
     * Both stay 0 until the first layout.
     */
    public int width, height;

    public boolean showArrow = false, vip = false;
    public Paint paint = null;

    public ArrowBubbleView(Context context) {
        this(context, null);
    }

    public ArrowBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setState(boolean showArrow, boolean isVip) {
        this.showArrow = showArrow;
        this.vip = isVip;
        invalidate();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        cornerSize = ScaleSizeUtil.getInstance().scaleHeight(20);
    }

    /**
     * Traces the top edge, the arrow, the bottom edge, then two left corner arcs. Example, if
     * scaling leaves values unchanged, for a 200 by 100 view: the body ends at x=180, the arrow
     * spans y=20 to 80 with its tip at (200, 50), and the corners have radius 10.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showArrow) {
            return;
        }
        int arrowWidth = ScaleSizeUtil.getInstance().scaleWidth(20);
        int leftWidth = width - arrowWidth;
        Path path = new Path();
        path.moveTo(cornerSize, 0);
        path.lineTo(leftWidth, 0);
        int arrowHalfHeight = ScaleSizeUtil.getInstance().scaleHeight(30);
        int centerY = height / 2;
        path.lineTo(leftWidth, centerY - arrowHalfHeight);
        path.lineTo(width, centerY);
        path.lineTo(leftWidth, centerY+ arrowHalfHeight);
        path.lineTo(leftWidth, height);
        path.lineTo(cornerSize, height);
        RectF rectF = new RectF(0, height - cornerSize, cornerSize, height);
        // With forceMoveTo false, each arc is joined to the current point by a line, keeping one
        // closed outline.
        path.arcTo(rectF, 90, 90, false);
        path.lineTo(0, cornerSize);
        RectF rectF2 = new RectF(0, 0, cornerSize, cornerSize);
        path.arcTo(rectF2, 180, 90, false);
        path.close();
        // Without vip both ends are the same translucent white, giving a flat fill; the shader
        // replaces the paint's white color.
        int startColor = 0x12FFFFFF;
        int endColor = 0x12FFFFFF;
        if (vip) {
            startColor = getContext().getResources().getColor(R.color.color_viptxt_start);
            endColor = getContext().getResources().getColor(R.color.color_viptxt_end);
        }
        int[] colors = {startColor, endColor};
        float[] positions = {0.0f, 1.0f};
        LinearGradient gradient = new LinearGradient(0, 0, width, height, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    /**
     * Changes the color choice without invalidate, so it shows on the next draw.
     */
    public void setFocus(boolean isFocus) {
        this.vip = isFocus;
    }
}
