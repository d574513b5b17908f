package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.PyUiModel;
import com.qy.lekan.home.d.PyUiResp;

/**
 * The pay/login screens' looks (backgrounds, texts) the backend gives (/user/v2/uiConfig). The
 * last answer is kept (AppConfig); a read with none kept asks the backend in the background for
 * the next read.
 */
public class UiConfigManager {
    private static final String KEY_UI_CONFIG = "py_ui_config";
    private static final UiConfigManager instance = new UiConfigManager();
    /**
     * volatile, so the worker's reset in finally is seen by reads on other threads.
     */
    private volatile boolean loading;

    public static UiConfigManager getInstance() {
        return instance;
    }

    /** The kept looks, or null when the backend has given none yet. */
    public PyUiModel readUIConfig(Context context) {
        String json = AppConfig.getInstance().getString(KEY_UI_CONFIG);
        if (TextUtils.isEmpty(json)) {
            // This read gets null; a successful answer is kept for the next read.
            load();
            return null;
        }
        try {
            // Unparsable kept JSON reads as null and does not start a new load.
            return new Gson().fromJson(json, PyUiModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void load() {
        // Only one load runs at a time; reads during it get null.
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Five-second limits on connecting and on reading.
                    String body = HttpRequest.get(ApiClient.getDomain() + "/user/v2/uiConfig")
                            .connectTimeout(5000).readTimeout(5000).body();
                    PyUiResp resp = new Gson().fromJson(body, PyUiResp.class);
                    // Only a successful answer with a model is kept; otherwise nothing is stored
                    // and the next read asks again.
                    if (resp != null && resp.isSuccess() && resp.getModel() != null) {
                        AppConfig.getInstance().putString(KEY_UI_CONFIG, new Gson().toJson(resp.getModel()));
                    }
                } catch (Exception e) {
                    // no looks this time; the next read asks again
                } finally {
                    loading = false;
                }
            }
        }).start();
    }

    /** Shows the picture at url as the view's background (kept by Glide's cache); none for an empty url. */
    public void loadBgViewCache(View view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(view) ties the request to the view's lifecycle.
        Glide.with(view).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the picture, the background becomes the placeholder, which is
                // null since none is set.
                getView().setBackground(placeholder);
            }

            // A failed load leaves the current background in place.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }
        });
    }
}
