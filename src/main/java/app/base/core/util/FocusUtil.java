package app.base.core.util;

import android.view.View;

/**
 * The focus look of the app's items: a focused item grows a little, and shrinks back when it loses
 * focus.
 */
public class FocusUtil {
    /** Scale of a focused item. */
    private static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION_MS = 150;

    /**
     * Scales the view up when focused and back to its size otherwise. Low-end devices skip the
     * animation and set the scale at once.
     */
    public static void scaleOnFocus(View view, boolean focused) {
        if (view == null) {
            return;
        }
        float scale = focused ? FOCUS_SCALE : 1f;
        // Cancelling first stops an animation left from the last focus change from overriding the
        // new scale.
        view.animate().cancel();
        // The scale is set at once here; the cancel above keeps an older animation from moving it
        // afterwards.
        if (DeviceType.isLowEndDevice()) {
            view.setScaleX(scale);
            view.setScaleY(scale);
            return;
        }
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
    }
}
