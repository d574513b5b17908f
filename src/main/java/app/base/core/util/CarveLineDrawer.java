package app.base.core.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the carve line of the list panels: a thin light line down the panel's right edge, which
 * parts it from the panel beside it.
 */
public class CarveLineDrawer {
    private static final int LINE_COLOR = 0x33FFFFFF;

    public static void drawCarveLine(View view, Canvas canvas, Paint paint) {
        // There is nothing to draw until layout has given the view a size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        paint.setColor(LINE_COLOR);
        // The line is one dp wide, and never thinner than one pixel.
        paint.setStrokeWidth(Math.max(1f, view.getResources().getDisplayMetrics().density));
        // The stroke is centred half its width inside the right edge so it is not clipped. For
        // example, at density 2 the stroke is 2 and x is width - 1. Adding the scroll offset keeps
        // the line on the visible edge while the content scrolls.
        float x = view.getWidth() - paint.getStrokeWidth() / 2f + view.getScrollX();
        float top = view.getScrollY();
        canvas.drawLine(x, top, x, top + view.getHeight(), paint);
    }
}
