/*
 * Draws a filled triangle pointing right, as a play symbol. Its colour comes from the
 * kk_play_button colour state list for the view's current drawable state, with white when no state
 * matches. The triangle is a third of the view's width and height, centred vertically.
 */
package com.qy.kktv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.qy.kktv.R;

public class PlayButton extends View {

    private ColorStateList colorStates;

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorStates = getResources().getColorStateList(R.color.kk_play_button);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        int triangleWidth = w / 3;
        int triangleHeight = h / 3;
        // Integer division by 10 comes before multiplying by 6, which puts the left edge at about
        // 60% of the free width. For w=300, h=300: triangleWidth 100, startLeft 200/10*6 = 120,
        // startTop 100, so the tip is at (220, 150).
        int startLeft = (w - triangleWidth) / 10 * 6;
        int startTop = (h - triangleHeight) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour is looked up again on every draw, so a redraw after a state change picks up
        // the new colour.
        paint.setColor(colorStates.getColorForState(getDrawableState(),Color.WHITE));

        final Path path = new Path();
        path.moveTo(startLeft, startTop);
        path.lineTo(startLeft + triangleWidth, h/2);
        path.lineTo(startLeft, startTop + triangleHeight);
        path.close();

        canvas.drawPath(path,paint);
    }
}
