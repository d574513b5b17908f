package com.norrovex.scloud;

import base.core.util.log.LogUtils;

public class SPlayerAgent {
    public long serviceHandle;

    public long getServicePort() {
        try {
            // A handle of zero or below means no service is running, so the native call is skipped
            // and 0 is returned.
            if (0 < serviceHandle) {
                return nGetServicePort(serviceHandle);
            }
        } catch(java.lang.Exception ex) {
            LogUtils.error("[SceAgent.getServicePort] exception: " + ex.toString());
        } catch(java.lang.Error ex) {
            LogUtils.error("[SceAgent.getServicePort] error: " + ex.toString());
        }
        return 0;
    }

    public long startService(String name) {
        // The handle is kept even when zero or negative, which makes later port lookups return 0.
        serviceHandle = nStartService(name);
        return serviceHandle;
    }

    public String getVersionName() {
        return nGetVersionName();
    }

    public long getVersionCode() {
        return nGetVersionCode();
    }

    public String getVersionString() {
        return nGetVersionName();
    }

    public final native long nGetServicePort(long service);
    public final native long nStartService(String name);
    public final native String nGetVersionName();
    public final native long nGetVersionCode();
}
