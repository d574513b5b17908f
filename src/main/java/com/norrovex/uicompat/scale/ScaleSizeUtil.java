/*
 * Holds one shared pair of scale factors, screen size over design size, and applies them to
 * widths, heights, text sizes and whole view trees. Until setScreenSize runs both factors are 1,
 * so sizes pass through unchanged.
 */
package com.norrovex.uicompat.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Converts sizes given in design pixels (a 1920x1080 screen) to this screen's pixels.
 */
public class ScaleSizeUtil {
    private static final ScaleSizeUtil INSTANCE = new ScaleSizeUtil();

    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public static ScaleSizeUtil getInstance() {
        return INSTANCE;
    }

    public void setScreenSize(int width, int height, int designWidth, int designHeight) {
        screenWidth = width;
        screenHeight = height;
        // On a 1280x720 screen with a 1920x1080 design, both factors are 0.667; the float cast
        // keeps the fraction that int division would drop.
        scaleX = width / (float) designWidth;
        scaleY = height / (float) designHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int scaleWidth(int designPx) {
        // Rounds to the nearest pixel: 100 design px at 0.667 gives 66.7, so 67.
        return Math.round(designPx * scaleX);
    }

    public int scaleHeight(int designPx) {
        return Math.round(designPx * scaleY);
    }

    /** Text follows the smaller of the two factors, so it fits both ways. */
    public float scaleTextSize(float designPx) {
        return designPx * Math.min(scaleX, scaleY);
    }

    /**
     * Scales a view inflated from a layout written in design pixels, and all views inside it:
     * fixed sizes, margins, paddings and text sizes.
     */
    public void scaleView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes scale, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep their
            // meaning.
            if (lp.width > 0) {
                lp.width = scaleWidth(lp.width);
            }
            if (lp.height > 0) {
                lp.height = scaleHeight(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(scaleWidth(mlp.leftMargin), scaleHeight(mlp.topMargin),
                        scaleWidth(mlp.rightMargin), scaleHeight(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        // A ScaleTextView has already scaled its text when it was built, so it is skipped to avoid
        // scaling twice.
        if (view instanceof TextView && !(view instanceof ScaleTextView)) {
            TextView text = (TextView) view;
            // getTextSize is in pixels, so the scaled size is set back in pixels.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(text.getTextSize()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each call scales whatever values it finds, so running it twice on one tree
                // scales them twice.
                scaleView(group.getChildAt(i));
            }
        }
    }
}
