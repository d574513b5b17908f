package d.n.a.b0;

import app.common.base.AppContext;
import tv.common.core.util.NetworkUtil;

/**
 * Network state for views that have no context of their own at hand.
 */
public class ConnectivityUtil {

    /** Whether the device has a connected network right now (false before the app has started). */
    public static boolean isAvailable() {
        // The context is read on each call rather than kept here.
        return NetworkUtil.isAvailable(AppContext.context);
    }
}
