package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

/**
 * <pre>
 *     desc   : 展示箭头
 * </pre>
 */
public class ProductArrowView extends View {
    /**
     * Size is cached in onSizeChanged; before the first layout both values are 0.
     */
    private int width;
    private int height;
    private Paint paint;
    private int cornerRadius = 0;
    private int startColor = 0xffffffff;
    private int endColor = 0xff000000;
    private boolean showArrow = true;

    public ProductArrowView(Context context) {
        this(context, null);
    }

    public ProductArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Updates colours and arrow visibility, and may be called off the UI thread because it uses
     * postInvalidate().
     */
    public void setGradientColors(int startColor, int endColor,boolean showArrow) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.showArrow = showArrow;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int arrowSize = ScaleSizeUtil.getInstance().scaleWidth(20);
        // The body ends 20 scaled pixels before the right edge. That strip holds the arrow tip,
        // which reaches the full width at mid-height.
        int arrowStartX = width - arrowSize;

        Path path = new Path();
        // The outline runs clockwise from the top-left. With cornerRadius 0 every arc rectangle is
        // empty, so the corners are square.
        path.moveTo(cornerRadius, 0);
        path.lineTo(arrowStartX - cornerRadius, 0);
        path.arcTo(new RectF(arrowStartX - cornerRadius, 0, arrowStartX, cornerRadius), 270, 90);
        if (showArrow) {
            int centerY = height / 2;
            // The arrow base spans arrowSize above and below the centre, so it needs height of at
            // least twice arrowSize to fit.
            path.lineTo(arrowStartX, centerY - arrowSize);
            path.lineTo(width, centerY);
            path.lineTo(arrowStartX, centerY + arrowSize);
        }
        path.lineTo(arrowStartX, height - cornerRadius);
        path.arcTo(new RectF(arrowStartX - cornerRadius, height - cornerRadius, arrowStartX, height), 0, 90);
        path.lineTo(cornerRadius, height);
        path.arcTo(new RectF(0, height - cornerRadius, cornerRadius, height), 90, 90);
        path.lineTo(0, cornerRadius);
        path.arcTo(new RectF(0, 0, cornerRadius, cornerRadius), 180, 90);
        path.close();

        int[] colors = new int[]{startColor, endColor};
        float[] positions = new float[]{0.0f, 1.0f};
        // Diagonal gradient from top-left to bottom-right, clamped outside the view bounds.
        LinearGradient gradient = new LinearGradient(0, 0, width, height, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }
}
