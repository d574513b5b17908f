package app.core.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Adding and removing overlay views.
 */
public class ViewUtil {

    /**
     * Takes the view out of the container it was added to; a view that has moved to another parent
     * is taken out of that one.
     */
    public static void removeView(View view, ViewGroup container) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // With a null container, the view is removed from whatever parent it has. A view with no
        // parent is left as it is.
        if (container != null && parent == container) {
            container.removeView(view);
        } else if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
