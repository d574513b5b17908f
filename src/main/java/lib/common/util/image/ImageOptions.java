package lib.common.util.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * What a caller asks of one image load: the drawable shown while it loads (Glide also shows it
 * when the load fails).
 */
public class ImageOptions {
    private int placeholder;

    public ImageOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** These options as Glide's. */
    public RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder, so resource id 0 cannot be set.
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        return options;
    }
}
