package helper;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's SmartHelper (a Kotlin object; the SDK is not served): start records
 * that the SDK was started for the app, and fetches and shows no ads.
 */
public class SmartHelper {
    public static final SmartHelper INSTANCE = new SmartHelper();

    private SmartHelper() {
    }

    public void start(Context context) {
        Log.i("SmartHelper", "started for " + context.getPackageName());
    }
}
