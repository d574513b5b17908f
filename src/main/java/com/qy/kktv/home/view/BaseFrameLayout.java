/*
 * A FrameLayout that always takes part in drawing. Every constructor calls initLayout, and draw
 * paints the background before the normal View drawing pass. The dispatchDraw and invalidate
 * overrides only pass through to FrameLayout.
 */
package com.qy.kktv.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // ViewGroups skip their own drawing by default; clearing the flag makes draw and onDraw
        // run even without a background.
        setWillNotDraw(false);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is painted onto the canvas first, and only when one is set.
        if (getBackground() != null) {
            getBackground().draw(canvas);
        }
        super.draw(canvas);
    }


    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }



    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

}
