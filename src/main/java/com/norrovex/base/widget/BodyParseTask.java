/*
 * Runs on the main thread after BodyCallback posts it. It parses the body as H5UrlInfo; when the
 * body holds a URL, it lays out the ad, marks it loaded, draws the QR and schedules
 * refreshRunnable for 180000 ms (3 × 60 × 1000). A null body, any exception or an empty URL ends
 * in postHide instead.
 */
package com.norrovex.base.widget;

import android.text.TextUtils;

import com.norrovex.base.user.entity.H5UrlInfo;

import common.app.core.util.JsonUtil;
import base.app.core.util.QrCodeUtil;
import d.n.a.b0.ThreadUtil;

public class BodyParseTask implements Runnable {

    public final BodyCallback callback;
    public final String body;

    public BodyParseTask(BodyCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            H5UrlInfo h5UrlInfo = JsonUtil.fromJson(body, H5UrlInfo.class);
            String url = h5UrlInfo.getData().getUrl();
            if (!TextUtils.isEmpty(url)) {
                callback.popAdView.postApplyLayout();
                callback.loaded.set(true);
                QrCodeUtil.displayQrCode(callback.imageView, url, callback.size, 0);
                //3分钟刷新一次
                ThreadUtil.getInstance().postDelayed(callback.popAdView.refreshRunnable, 3 * 60 * 1000l);
                return;
            }
        } catch (Exception e) {
        }

        callback.popAdView.postHide();
    }
}
