/*
 * Shows a channel's advertising image as a banner sized from the ad's own dimensions, and hides
 * itself when the channel has no ad image. The last URL loaded is kept in the tag_url_view tag, so
 * repeated show calls with the same image skip the relayout and reload.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import api.live.Channel;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import d.n.a.n.ImageLoader;

public class ShopBannerView extends ImageView {

    public ShopBannerView(Context context) {
        super(context);
    }

    public ShopBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void hide() {
        setVisibility(View.GONE);
        // Clearing the tag makes the next show reload even the same URL.
        setTag(R.id.tag_url_view, "");
    }

    public void show(Channel.PinDao pd) {
        if (pd == null || TextUtils.isEmpty(pd.getAdImage())) {
            setVisibility(View.GONE);
            setTag(R.id.tag_url_view, "");
            return;
        }
        String url = pd.getAdImage();
        // If the URL is the one already shown, the method returns without touching size or
        // visibility.
        Object o = getTag(R.id.tag_url_view);
        if (o != null) {
            try {
                if (TextUtils.equals(o.toString(), url)) {
                    return;
                }
            } catch (Exception e) {

            }
        }

        // The cast needs a RelativeLayout parent; any other parent type throws ClassCastException
        // here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Sizes of zero or less fall back to 1920 by 260 before scaling, so an ad with no size
        // given is laid out as a 1920 by 260 design banner.
        lp.width = ScaleSizeUtil.getInstance().scaleWidth(pd.getAdImageWidth() <= 0 ? 1920 : pd.getAdImageWidth());
        lp.height = ScaleSizeUtil.getInstance().scaleHeight(pd.getAdImageHeight() <= 0 ? 260 : pd.getAdImageHeight());
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), url, this, null);
        // Recorded after starting the load, so the next show with this URL returns early.
        setTag(R.id.tag_url_view, url);

    }
}
