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

import com.norrovex.uicompat.scale.ScaleSizeUtil;

/**
 * <pre>
 *     desc   : 展示背景
 * </pre>
 */
public class ProductQrBackgroundView extends View {
    private int width;
    private int height;
    private Paint paint = null;
    private boolean showBackground = false;
    /**
     * The initial 120 is replaced in initPaint() by a scaled 20, so only the scaled value is ever
     * drawn.
     */
    private float cornerRadius = 120F;

    public ProductQrBackgroundView(Context context) {
        this(context, null);
    }

    public ProductQrBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductQrBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Hiding skips the redraw. showBackground only takes effect on the next draw while the view is
     * visible.
     */
    public void setBackgroundVisible(boolean visible,boolean showBackground) {
        this.showBackground = showBackground;
        setVisibility(visible ? VISIBLE : GONE);
        if(visible) invalidate();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        cornerRadius = ScaleSizeUtil.getInstance().scaleHeight(20);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The shape is drawn in draw() after the normal drawing, so it covers any set background
        // and content.
        if (!showBackground) return;
        Path path = new Path();
        // The left side is square and only the right two corners are rounded, each with a
        // cornerRadius-sized arc rectangle.
        path.moveTo(0, 0);
        path.lineTo(width - cornerRadius, 0);
        path.arcTo(new RectF(width - cornerRadius, 0, width, cornerRadius), 270, 90);
        path.lineTo(width, height - cornerRadius);
        path.arcTo(new RectF(width - cornerRadius, height - cornerRadius, width, height), 0, 90);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        path.close();

        // Both gradient stops are opaque white, so the fill is plain white despite the shader.
        int[] colors = new int[]{0xFFFFFFFF, 0xFFFFFFFF};
        float[] positions = new float[]{0.0f, 1.0f};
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
