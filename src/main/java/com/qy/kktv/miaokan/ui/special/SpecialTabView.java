/*
 * A TextView used as a tab that keeps a selected flag and a focused flag, redraws only when
 * setState changes either one, and records its width and height on each size change.
 */
package com.qy.kktv.miaokan.ui.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpecialTabView extends TextView
{
    /**
     * A black, anti-aliased fill paint, built once in the constructor by initPaint.
     */
    public Paint paint = null;
    public int viewWidth;
    public int viewHeight;
    /**
     * setState compares its arguments with these two flags and skips invalidate when neither
     * differs.
     */
    public boolean selected = false;
    public boolean focused = false;

    public SpecialTabView(Context context)
    {
        this(context, null);
    }

    public SpecialTabView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SpecialTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setState(boolean selected, boolean focused)
    {
        if(selected == this.selected && focused == this.focused){
            return;
        }
        this.selected = selected;
        this.focused = focused;
        invalidate();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }
}
