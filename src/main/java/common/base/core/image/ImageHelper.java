package common.base.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import d.n.a.n.ImageConfig;
import d.n.a.n.ImageLoader;
import lib.common.util.image.ImageOptions;

/**
 * Shortcuts for showing images with Glide: drawable resources, bitmaps and network images.
 */
public class ImageHelper {
    private static volatile RequestOptions localOptions;

    /**
     * Builds the options of local images (resources, bitmaps) from {@link ImageConfig}'s defaults:
     * they are decoded again rather than written to the disk cache.
     */
    public static void init() {
        // autoClone makes later apply calls work on a copy, so options added per call never change
        // these shared defaults.
        localOptions = ImageConfig.getDefaults().diskCacheStrategy(DiskCacheStrategy.NONE).autoClone();
    }

    public static void loadResource(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        // Uses the view's own context.
        loadResource(view.getContext(), resId, view, null);
    }

    /** Shows the drawable resource in the view; resource id 0 clears the view. Options may be null. */
    public static void loadResource(Context context, int resId, ImageView view, ImageOptions options) {
        if (view == null) {
            return;
        }
        RequestManager glide = ImageConfig.with(context, view);
        // Without a request manager from ImageConfig, nothing is loaded.
        if (glide == null) {
            return;
        }
        if (resId == 0) {
            // Cancels any load still pending for the view before emptying it, so that a late image
            // does not appear.
            glide.clear(view);
            view.setImageDrawable(null);
            return;
        }
        glide.load(resId).apply(options(options)).into(view);
    }

    public static void loadBitmap(Context context, Bitmap bitmap, ImageView view) {
        if (view == null) {
            return;
        }
        RequestManager glide = ImageConfig.with(context, view);
        if (glide == null) {
            return;
        }
        glide.load(bitmap).apply(options(null)).into(view);
    }

    /** Loads a network image through {@link ImageLoader}; options may be null. */
    public static void loadUrl(Context context, String url, ImageView view, ImageOptions options) {
        ImageLoader.load(context, url, view, options);
    }

    /** Loads a network image, showing the placeholder resource until it arrives or if it fails. */
    public static void loadUrl(Context context, String url, int placeholder, ImageView view) {
        ImageLoader.load(context, url, view, new ImageOptions().placeholder(placeholder));
    }

    private static RequestOptions options(ImageOptions options) {
        // Built on first use if init was not called. Two threads racing here only build it twice.
        if (localOptions == null) {
            init();
        }
        // The caller's options are laid over the defaults on a copy, and the shared options stay
        // unchanged.
        return options == null ? localOptions : localOptions.apply(options.toRequestOptions());
    }
}
