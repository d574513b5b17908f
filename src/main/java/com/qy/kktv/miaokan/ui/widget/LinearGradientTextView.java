/*
 * TextView whose text size is rescaled to the screen at construction. setGradientText draws the
 * whole text with a top-to-bottom colour gradient and an optional horizontal line through
 * GradientSpan, which measures the text in getSize and paints it in draw.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

public class LinearGradientTextView extends TextView {
    public LinearGradientTextView(Context context) {
        this(context, null);
    }

    public LinearGradientTextView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = getTextSize();
        // The pixel size is truncated to an int before scaling; for example, 24.6 px becomes 24
        // and is then passed to scaleHeight. Setting it back in COMPLEX_UNIT_PX keeps TextView
        // from applying density again.
        textSize = ScaleSizeUtil.getInstance().scaleHeight((int) textSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }


    public void setGradientText(String text, int startColor, int endColor, boolean underLine) {
        //创建一个SpannableStringBuilder对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // A single span covers the whole string, so the gradient runs across all of it; an empty
        // string gets a zero-length span.
        GradientSpan myReplacementSpan = new GradientSpan(startColor, endColor, underLine);
        //替换
        ssb.setSpan(myReplacementSpan, 0, text.length(), 0);
        setText(ssb);
    }

    /**
     * getSize stores textHeight and textLength during measurement, and draw reads them, so each
     * draw uses the values from the latest getSize call.
     */
    public static class GradientSpan extends ReplacementSpan {
        public int measuredWidth;
        public int startColor;
        public int endColor;
        public float textHeight;
        public boolean underlined;
        public float textLength;

        public GradientSpan(int startColor, int endColor, boolean underLine) {
            super();
            this.startColor = startColor;
            this.endColor = endColor;
            this.underlined = underLine;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            LinearGradient mLinearGradient;
            // The gradient runs from y 0 to textHeight in canvas coordinates and repeats beyond
            // that. textHeight changes only when getSize receives font metrics; otherwise it stays
            // 0.
            mLinearGradient = new LinearGradient(0, 0, 0, textHeight, startColor, endColor, Shader.TileMode.REPEAT);
            // Full alpha makes the gradient opaque whatever alpha the paint already carried.
            paint.setAlpha(255);
            paint.setShader(mLinearGradient);
            canvas.drawText(text, start, end, x, y, paint);
            if (underlined) {
                paint.setColor(endColor);
                float textSize = paint.getTextSize();
                // The stroke is a tenth of the text size, and the line runs a fifth of the text
                // size past textLength; at 40 px text that is a 4 px stroke extending 8 px past
                // the text. The line sits at textHeight / 2, the middle of the line box, not below
                // the baseline.
                paint.setStrokeWidth(textSize / 10f);
                canvas.drawLine(x, textHeight / 2f, x + textLength + (textSize / 5f), textHeight / 2f, paint);
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // The width covers only start to end, while textLength below measures the whole text.
            measuredWidth = (int) paint.measureText(text, start, end);
            Paint.FontMetricsInt destFontMetrics = paint.getFontMetricsInt();
            if (fm != null) {
                // Copying the paint's own metrics keeps the line height the same as it would be
                // for unspanned text.
                fm.top = destFontMetrics.top;
                fm.ascent = destFontMetrics.ascent;
                fm.descent = destFontMetrics.descent;
                fm.bottom = destFontMetrics.bottom;
                textHeight = fm.bottom - fm.top;
            }
            textLength = paint.measureText(text.toString());
            return measuredWidth;
        }
    }
}
