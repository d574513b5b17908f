package com.qy.kktv.home.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows an image (an address or a resource) in a view with Glide, with a placeholder shown while
 * it loads and if it fails. Nothing is loaded for an activity that is going away.
 */
public class ImageLoader {

    public static void displayImage(Context context, String url, ImageView view) {
        load(context, view, url, null);
    }

    public static void displayImage(Context context, String url, ImageView view, Drawable placeholder) {
        // One drawable serves while loading and on failure. A null one means no placeholder.
        load(context, view, url, placeholder == null ? null : new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholderRes) {
        load(context, view, url, new RequestOptions().placeholder(placeholderRes).error(placeholderRes));
    }

    public static void displayImage(Context context, int res, ImageView view) {
        load(context, view, res, null);
    }

    private static void load(Context context, ImageView view, Object model, RequestOptions options) {
        if (view == null || context == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity, hence this check before
        // Glide.with.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(model);
        if (options != null) {
            request = request.apply(options);
        }
        request.into(view);
    }
}
