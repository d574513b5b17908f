package d.n.a.n;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import lib.common.util.image.ImageOptions;

/**
 * Loads network images into views with Glide.
 */
public class ImageLoader {
    private static volatile RequestOptions urlOptions;

    /**
     * Builds the options of network images from {@link ImageConfig}'s defaults: both the fetched
     * data and the sized result are kept in the disk cache, so a reload needs no download.
     */
    public static void init() {
        // Built on the shared defaults so the decode format chosen by ImageConfig applies here
        // too; autoClone keeps urlOptions unchanged when apply adds caller options.
        urlOptions = ImageConfig.getDefaults().diskCacheStrategy(DiskCacheStrategy.ALL).autoClone();
    }

    /**
     * Loads the image at url into the view; options may be null. Nothing is loaded for a view
     * whose activity is going away.
     */
    public static void load(Context context, String url, ImageView view, ImageOptions options) {
        if (view == null) {
            return;
        }
        RequestManager glide = ImageConfig.with(context, view);
        if (glide == null) {
            return;
        }
        if (urlOptions == null) {
            init();
        }
        // The caller's options are laid over the network options; where both set a value, the
        // caller's wins.
        RequestOptions request = options == null ? urlOptions : urlOptions.apply(options.toRequestOptions());
        // Glide drops an earlier load still pending into the same view.
        glide.load(url).apply(request).into(view);
    }
}
