package com.bytedance.boost_multidex;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ByteDance's BoostMultiDex (not served): the app calls it below API 21 only, where
 * secondary dex files would need loading; this build has no secondary dex, so it only records
 * that it was asked.
 */
public class BoostMultiDex {
    /**
     * Only logs, unlike the library, which loads secondary dex files.
     */
    public static void install(Context context) {
        Log.i("BoostMultiDex", "install: no secondary dex in this build");
    }
}
