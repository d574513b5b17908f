package d.n.a.b0;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.live.Advertisement;
import app.common.base.AppContext;

/**
 * Opens a screen ad's page in the app that shows such addresses on the device.
 */
public class ScreenAdLauncher {
    private static final ScreenAdLauncher INSTANCE = new ScreenAdLauncher();

    public static ScreenAdLauncher getInstance() {
        return INSTANCE;
    }

    /** Whether an app took the ad's page; from names where it was opened (logged). */
    public boolean launch(Advertisement.ScreenAd ad, String from) {
        Context context = AppContext.context;
        // The context may not be an Activity, and starting an activity from any other context
        // needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to take the address, startActivity would throw ActivityNotFoundException, so
        // the check comes first and the call reports false.
        if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        LogUtil.print("ScreenAdLauncher", from + ": " + ad.getUrl());
        context.startActivity(intent);
        return true;
    }
}
