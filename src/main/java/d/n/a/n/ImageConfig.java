package d.n.a.n;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import app.base.core.util.DeviceType;

/**
 * The app's Glide setup shared by the image loaders: the default request options and the request
 * manager for a view.
 */
public class ImageConfig {
    /**
     * Volatile so options built on one thread are seen by loaders on others; a race in getDefaults
     * only builds the same options twice.
     */
    private static volatile RequestOptions defaults;

    /**
     * Builds the default options: low-end devices decode bitmaps as RGB_565 to halve their memory,
     * others as ARGB_8888.
     */
    public static void init() {
        DecodeFormat format = DeviceType.isLowEndDevice() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        // With autoClone, any change made to the shared defaults gives a copy, so callers never
        // alter them.
        defaults = new RequestOptions().format(format).autoClone();
    }

    /** The default options (changing them gives a copy). */
    public static RequestOptions getDefaults() {
        if (defaults == null) {
            init();
        }
        return defaults;
    }

    /**
     * Glide's request manager for the context (the view's when null), or null when it belongs to an
     * activity that is finishing or destroyed, where Glide refuses to start a load.
     */
    public static RequestManager with(Context context, View view) {
        // When context is null, view must not be null.
        Context ctx = context != null ? context : view.getContext();
        Activity activity = findActivity(ctx);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return Glide.with(ctx);
    }

    private static Activity findActivity(Context context) {
        // Walks wrappers such as themed contexts down to their Activity; an application context
        // ends the walk with null and is used as it is.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
