/*
 * Loads an image into an ImageView only when context, url and view are present and any Activity
 * context is still alive.
 */
package com.norrovex.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import d.n.a.n.ImageLoader;

public class HostImgLoader {
    public static void loadImg(Context context, String url, ImageView view) {
        if (context == null || TextUtils.isEmpty(url) || view == null) return;

        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) return;

            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()) {
                return;
            }
        }

        // Any Throwable from the load is swallowed, so callers never see a failure.
        try {
            ImageLoader.load(context, url, view, null);
        } catch (Throwable th) {
        }
    }
}
