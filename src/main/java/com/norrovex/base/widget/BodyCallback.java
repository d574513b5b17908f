/*
 * Reads the reply to an H5 QR request as a string body and hands it to BodyParseTask on the main
 * thread. A failed request passes null. A body that cannot be read also passes null, and the task
 * then hides the ad.
 */
package com.norrovex.base.widget;

import android.widget.ImageView;

import common.app.core.net.HttpHelper;
import d.n.a.b0.ThreadUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class BodyCallback extends HttpHelper.HttpCallback {
    public final PopAdView popAdView;
    public final AtomicBoolean loaded;
    public final ImageView imageView;
    public final int size;

    public BodyCallback(PopAdView popAdView, AtomicBoolean loaded, ImageView imageView, int size) {
        this.popAdView = popAdView;
        this.loaded = loaded;
        this.imageView = imageView;
        this.size = size;
    }

    @Override
    public void onSuccess(Call call, Response response) {
        // Stays null when the response or its body is missing, or when reading it throws.
        String body = null;
        if (response != null && response.body() != null) {
            try {
                body = response.body().string();
            } catch (Exception ignore) {
            }
        }

        postBody(body);
    }

    public void postBody(String body) {
        ThreadUtil.getInstance().runOnMain(new BodyParseTask(this, body));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        postBody(null);
    }
}
