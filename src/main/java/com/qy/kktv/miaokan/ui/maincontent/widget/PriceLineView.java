/*
 * Draws a V-shaped line as a view: one line starts at the left padding, runs flat for a tenth of
 * the inner width, then slopes down to a point 20 scaled units above the bottom center, and a
 * mirror image does the same from the right. onSizeChanged precomputes both paths as one point per
 * pixel column. onDraw draws from each list's first point to the point at animIndex, then raises
 * animIndex by step and redraws 5 ms later until the lines meet. At that point a filled dot is
 * drawn at the center. startAnimation, stopAnimation and setHighlighted drive the animation and
 * the gradient colors.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import core.base.common.util.PriceColors;
import app.base.core.util.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A gradient line widget for price items; highlighting swaps the gradient for a single highlight
 * color.
 */
public class PriceLineView extends View {

    //views==================================================================
    public Paint paint;
    //====================================================================

    //constants=================================================================
    /*线宽*/
    public float strokeWidth = 6;
    /*左右线路绘制速度*/
    public int step = 7;
    //====================================================================

    //variates=================================================================
    /*内衬距离*/
    public int padding = 12;
    /*底点偏移值*/
    public int baseOffset = 20;
    /*中心外点半径*/
    public int outerDotRadius = 10;
    /*中心内点半径*/
    public int innerDotRadius = 7;
    /*线路右边终点x值*/
    public int rightStartX;
    /*线路左边终点x值*/
    public int leftEndX;
    /*控件宽度*/
    public int viewWidth;
    /*控件高度*/
    public int viewHeight;
    /*底点y值*/
    public int baseY;
    /*顶点x值*/
    public int centerX;
    /*顶点y值*/
    public int centerY;
    /*着色器颜色*/
    public int[] gradientColors = new int[2];
    /*左侧点列表*/
    public final List<Point> leftPoints = new ArrayList<>();
    /*右侧点列表*/
    public final List<Point> rightPoints = new ArrayList<>();
    /*绘制终点*/
    public int animIndex = -1;
    //====================================================================

    //status===================================================================
    /*是否聚焦状态*/
    public boolean highlighted = false;
    /*是否显示*/
    public boolean showing = false;
    //====================================================================

    public PriceLineView(Context context) {
        this(context, null);
    }

    public PriceLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        //初始化着色器颜色
        updateGradientColors();
        //获取缩放后的尺寸
        scaleDimensions();
        //设置画笔属性
        configurePaint();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        leftPoints.clear();

        int paddingLeft = padding;
        baseY = baseOffset;
        centerX = w / 2;
        centerY = h - baseY;
        leftEndX = paddingLeft + (w - paddingLeft * 2) / 10;
        for (int i = 0; i < leftEndX - paddingLeft; i++) {
            leftPoints.add(new Point(paddingLeft + i, baseY));
        }
        leftPoints.add(new Point(leftEndX, baseY));

        for (int i = 0; i < centerX - leftEndX; i++) {
            float offsetY = baseY + i * 1.0f * (centerY - baseY) / (centerX - leftEndX);
            leftPoints.add(new Point(leftEndX + i, (int) offsetY));
        }
        leftPoints.add(new Point(centerX, centerY));

        rightPoints.clear();

        int paddingRight = padding;
        rightStartX = w - paddingRight - (w - paddingRight * 2) / 10;
        for (int i = 0; i < w - paddingRight - rightStartX; i++) {
            rightPoints.add(new Point(w - paddingRight - i, baseY));
        }
        rightPoints.add(new Point(rightStartX, baseY));

        for (int i = 0; i < rightStartX - centerX; i++) {
            float offsetY = baseY + i * 1.0f * (centerY - baseY) / (rightStartX - centerX);
            rightPoints.add(new Point(rightStartX - i, (int) offsetY));
        }
        rightPoints.add(new Point(centerX, centerY));

    }

    public void setHighlighted(boolean isHighlighted) {
        highlighted = isHighlighted;
        // With no animation running and the view hidden, only the flag is stored. With it showing,
        // animIndex jumps to the end, so the redraw shows the finished lines and the dot in the
        // new colors without replaying the animation.
        if (animIndex < 0){
            if (showing){
                animIndex = leftPoints.size();
            }else {
                return;
            }
        }
        updateGradientColors();
        postInvalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Hiding clears showing and redraws, so onDraw draws nothing. animIndex keeps its value until
     * stopAnimation resets it.
     */
    public void startAnimation(boolean show){
        // Showing resets animIndex to 0 and replays the lines from their outer ends.
        showing = show;
        if (!show){
            postInvalidate();
            return;
        }
        updateGradientColors();
        animIndex = 0;
        postInvalidate();
    }

    public void stopAnimation(){
        // -1 means nothing is drawn until startAnimation or setHighlighted gives animIndex a value
        // again.
        animIndex = -1;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() != VISIBLE) {
            return;
        }

        if (animIndex < 0 || !showing) {
            return;
        }

        // The paint is reset every frame because the dot drawing at the end of the previous frame
        // left it filled, colored and without a shader.
        configurePaint();

        // On low-end devices the animation is skipped by jumping straight to the finished state.
        if (DeviceType.isLowEndDevice()){
            animIndex = leftPoints.size();
        }

        Path leftCurrent = new Path();
        Point first = leftPoints.get(0);
        leftCurrent.moveTo(first.x, first.y);
        // Each list is clamped to its own last point. For an odd width the right list has one more
        // point than the left, because centerX rounds down.
        Point endLeft = leftPoints.get(animIndex >= leftPoints.size() ? leftPoints.size() - 1 : animIndex);
        // Only the first and current points are in the path, so once the end has passed the corner
        // the corner is added explicitly; otherwise the segment would cut diagonally from the
        // start.
        if (endLeft.x >= leftEndX) {
            leftCurrent.lineTo(leftEndX, baseY);
        }
        leftCurrent.lineTo(endLeft.x, endLeft.y);

        float[] gradientPositions = {0f, 1f};
        // The gradient runs from the top to the bottom of the view, so colors change along the
        // slope but not along the flat part.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, viewHeight, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawPath(leftCurrent, paint);

        Path rightCurrent = new Path();
        Point firstRight = rightPoints.get(0);
        rightCurrent.moveTo(firstRight.x, firstRight.y);
        Point endRight = rightPoints.get(animIndex >= rightPoints.size() ? rightPoints.size() - 1 : animIndex);
        if (endRight.x <= rightStartX) {
            rightCurrent.lineTo(rightStartX, baseY);
        }
        rightCurrent.lineTo(endRight.x, endRight.y);
        canvas.drawPath(rightCurrent, paint);

        // Completion is judged by the left list. With width 220, padding 10 and base offset 20, it
        // has 21 flat and 81 sloped points, 102 in all, so animIndex goes 0, 7, and so on up to 98
        // and then 105, which finishes on the sixteenth frame.
        boolean lineDone = animIndex >= leftPoints.size();

        if (lineDone) {
            paint.setShader(null);
            paint.setColor(getResources().getColor(highlighted ? PriceColors.getHighlightColorRes() : R.color.color_viptxt_end));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, outerDotRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, innerDotRadius, paint);
        } else {
            // Advances step points per frame and redraws after 5 ms, so the animation keeps
            // running through onDraw until lineDone.
            animIndex = animIndex + step;
            postInvalidateDelayed(5);
        }
    }

    /**
     * Changes only the flag; unlike startAnimation it neither resets animIndex nor redraws.
     */
    public void setShow(boolean show){
        this.showing = show;
    }

    public final void updateGradientColors(){
        // Highlighted fills both ends with the highlight color, giving a flat line; otherwise the
        // line goes from the VIP start color to the VIP end color.
        int hlColor = PriceColors.getHighlightColorRes();
        gradientColors[0] = getResources().getColor(highlighted ? hlColor : R.color.color_viptxt_start);
        gradientColors[1] = getResources().getColor(highlighted ? hlColor : R.color.color_viptxt_end);
    }

    /**
     * 屏幕缩放后处理尺寸
     */
    public final void scaleDimensions(){
        // Replaces the field defaults with sizes scaled to the screen; the constructor calls this
        // before configurePaint, so the paint uses the scaled stroke width.
        strokeWidth = ScaleSizeUtil.getInstance().scaleHeight(5);
        padding = ScaleSizeUtil.getInstance().scaleHeight(10);
        baseOffset = ScaleSizeUtil.getInstance().scaleHeight(20);
        outerDotRadius = ScaleSizeUtil.getInstance().scaleHeight(7);
        innerDotRadius = ScaleSizeUtil.getInstance().scaleHeight(5);
    }

    public final void configurePaint(){
        // Restores the stroke style used for the lines: white, round caps, scaled width.
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }
}
