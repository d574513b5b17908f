package d.n.a.d;

import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

import api.live.Advertisement;
import api.live.Channel.PinDao;
import common.app.core.net.HttpHelper;
import common.base.core.image.ImageHelper;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The screen ad ("屏显广告") of the channel info bar: asked for when the bar shows a channel, and
 * shown as an image in the bar.
 */
public class ScreenAdManager {
    private static final ScreenAdManager INSTANCE = new ScreenAdManager();

    private volatile Advertisement.ScreenAd screenAd;

    public static ScreenAdManager getInstance() {
        return INSTANCE;
    }

    /** The screen ad shown last, or null when the last channel had none. */
    public Advertisement.ScreenAd getScreenAd() {
        return screenAd;
    }

    /** Asks for the channel's screen ad and shows its image in the container (the bar's ad slot). */
    public void showPlayBillAd(FrameLayout container, PinDao channel) {
        // Cleared at once, so getScreenAd gives null until this channel's ad arrives, and stays
        // null when the answer fails or has no ad.
        screenAd = null;
        HttpHelper.enqueue(ApiBuilder.getInstance().buildAdRequest(channel.getPid(), ""), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Advertisement.AdList list = Advertisement.AdList.parseFrom(response.body().bytes());
                // An answer without an ad or with an empty address changes no view and leaves
                // screenAd null.
                if (!list.hasScreenAd() || list.getScreenAd().getUrl().isEmpty()) {
                    return;
                }
                // Views may only be touched on the main thread, so the ad and its image are set
                // there.
                ThreadUtil.getInstance().runOnMain(() -> {
                    screenAd = list.getScreenAd();
                    // Only one ad image is kept in the slot; earlier ones are removed before the
                    // new one is added.
                    container.removeAllViews();
                    ImageView image = new ImageView(container.getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    ImageHelper.loadUrl(container.getContext(), screenAd.getUrl(), image, null);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
