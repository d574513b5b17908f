package shared.base.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts an overlay view (a wall, an animation) into the home screen's overlay container and takes
 * it out again.
 */
public class ViewAttachHelper {

    /** Adds the view, full size, unless it is there already; it leaves any other parent first. */
    public static void attach(View view, FrameLayout container) {
        // Nothing to do when the view is already in this container.
        if (view == null || container == null || view.getParent() == container) {
            return;
        }
        // addView throws IllegalStateException for a view that still has a parent, so the old
        // parent gives it up first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void detach(View view, FrameLayout container) {
        // Only a view in this very container is removed; a view that has moved elsewhere stays
        // where it is.
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
        }
    }
}
