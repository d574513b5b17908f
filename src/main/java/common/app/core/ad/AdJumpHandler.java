package common.app.core.ad;

import android.content.Context;
import android.content.Intent;

import api.live.Advertisement;
import app.common.base.AppContext;

/**
 * Follows an opened ad to where it leads: a channel ad asks the home screen to play its channel.
 */
public class AdJumpHandler {
    private static final AdJumpHandler INSTANCE = new AdJumpHandler();

    public static AdJumpHandler getInstance() {
        return INSTANCE;
    }

    public void jump(Advertisement.Ad ad) {
        Context context = AppContext.context;
        // Only channel ads lead anywhere. Other jump types, or a null AppContext.context, do
        // nothing.
        if (ad.getJump().getType() == Advertisement.JumpType.TypeChannel && context != null) {
            // The broadcast stays inside this app; the receiver reads the channel from the
            // channelId extra.
            context.sendBroadcast(new Intent("playChannel").setPackage(context.getPackageName())
                    .putExtra("channelId", ad.getJump().getValue()));
        }
    }
}
