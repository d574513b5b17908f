package com.uc.crashsdk.export;

import android.os.Bundle;

/**
 * Stand-in for the UC crash SDK's CrashApi (not served): it keeps the custom info the app sets.
 */
public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();
    private final Bundle customInfo = new Bundle();

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public void updateCustomInfo(Bundle info) {
        customInfo.putAll(info);
    }
}
