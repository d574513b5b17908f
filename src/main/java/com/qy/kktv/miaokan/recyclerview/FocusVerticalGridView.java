/*
 * A leanback vertical grid that reorders child drawing so the focused child paints over its
 * neighbours. Each layout pass records the focused child's index, and getChildDrawingOrder swaps
 * that index with the last drawing slot.
 */
package com.qy.kktv.miaokan.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

public class FocusVerticalGridView extends VerticalGridView {
    /**
     * Index of the focused child among the current children, or -1 when none has focus; it is
     * refreshed after every layout.
     */
    public int focusedPosition = 0;

    public FocusVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enableChildDrawingOrder();
    }

    public FocusVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableChildDrawingOrder();
    }

    public FocusVerticalGridView(Context context) {
        super(context);
        enableChildDrawingOrder();
    }

    /**
     * Without this flag the framework ignores getChildDrawingOrder.
     */
    public final void enableChildDrawingOrder() {
        setChildrenDrawingOrderEnabled(true);
    }

    // Draws the focused child last so it appears on top of its neighbours.
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (focusedPosition < 0)
            return i;
        // Example with 5 children and focus at index 1: slot 4 draws child 1 and slot 1 draws
        // child 4; min keeps the result in range if the recorded index is past the last slot.
        if (i == childCount - 1)
            return Math.min(focusedPosition, i);
        if (i == focusedPosition)
            return childCount - 1;
        return i;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // indexOfChild returns -1 when there is no focused child, which turns the swap off.
        focusedPosition = indexOfChild(getFocusedChild());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

}
