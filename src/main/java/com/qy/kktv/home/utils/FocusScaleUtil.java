package com.qy.kktv.home.utils;

import android.view.View;

/**
 * Grows a focused menu entry a little and shrinks it back when focus leaves.
 */
public class FocusScaleUtil {
    private static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION = 150;

    public static void scaleUp(View view) {
        if (view != null) {
            // Grows to 110% over 150 ms. A new call replaces a running scale animation on the
            // view.
            view.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(DURATION).start();
        }
    }

    public static void scaleDown(View view) {
        if (view != null) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        }
    }
}
