/*
 * Looks up the device utdid through UtdidProvider and hands it, with the app key and secret, to
 * the shared AidRequester, either blocking for the result or reporting it to an AidListener.
 */
package unnamed;

import android.content.Context;

public class AidUtil {
    public static String getAid(String appKey, String appSecret, Context context) {
        return AidRequester.getInstance(context).getAid(appKey, appSecret, getUtdid(context));
    }


    public static void getAidAsync(String appKey, String appSecret, Context context, AidListener listener) {
        AidRequester.getInstance(context).getAidAsync(appKey, appSecret, getUtdid(context), listener);
    }


    public static String getUtdid(Context context) {
        return UtdidProvider.getUtdid(context);
    }
}
