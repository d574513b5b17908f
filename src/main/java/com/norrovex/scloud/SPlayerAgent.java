/*
 * Wraps a native playback engine behind Java methods. startService stores the handle from the
 * native start call in serviceHandle, and the port, download-speed, play-url and player-speed
 * methods pass that handle back to native code only when it is positive. Those guarded methods
 * catch any Exception or Error, log it, and return a fallback (0, -1 or null) instead of throwing.
 * So startService or init must run before them, or they only return fallbacks; the version queries
 * need no handle.
 */
package com.norrovex.scloud;

import tvlive.logging.core.util.LogUtils;

public class SPlayerAgent {
    /**
     * Handle from the last successful startService; zero or negative means no service, and the
     * guarded methods then skip native code.
     */
    public long serviceHandle;

    public long getServicePort() {
        try {
            if (0 < serviceHandle) {
                return nGetServicePort(serviceHandle);
            }
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.getServicePort] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.getServicePort] error: " + ex.toString());
        }
        // Reached both when there is no positive handle and when the native call failed, so
        // callers cannot tell the two apart.
        return 0;
    }

    public long startService(String name) {
        // Stored even when not positive, so a failed start disables later guarded calls; if the
        // native call throws, the previous handle stays.
        serviceHandle = nStartService(name);
        return serviceHandle;
    }

    public String getVersionName() {
        return nGetVersionName();
    }

    public long getVersionCode() {
        return nGetVersionCode();
    }

    /**
     * Same native call as getVersionName and, unlike getServiceVersion, lets any failure
     * propagate.
     */
    public String getVersionString() {
        return nGetVersionName();
    }

    public void init(String params) {
        try {
            // Catching Error as well covers failures such as an UnsatisfiedLinkError from a native
            // library that is not loaded.
            startService(params);
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.init] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.init] error: " + ex.toString());
        }
    }

    public int getDownloadSpeed() {
        try {
            if (0 < serviceHandle) {
                return nGetDownloadSpeed(serviceHandle);
            }
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.getDownloadSpeed] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.getDownloadSpeed] error: " + ex.toString());
        }
        return -1;
    }

    public String getPlayUrl(String url) {
        try {
            // the engine turns a source url into its local play url
            if (0 < serviceHandle) {
                return nGetPlayUrl(serviceHandle, url);
            }
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.getPlayUrl] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.getPlayUrl] error: " + ex.toString());
        }
        // Null means no service or a failure; callers must check before playing.
        return null;
    }

    public String getServiceVersion() {
        try {
            return nGetVersionName();
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.getServiceVersion] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.getServiceVersion] error: " + ex.toString());
        }
        return null;
    }

    public int setPlayerSpeed(double speed) {
        try {
            if (0 < serviceHandle) {
                return nSetPlayerSpeed(serviceHandle, speed);
            }
        } catch(Exception ex) {
            LogUtils.error("[SceAgent.setPlayerSpeed] exception: " + ex.toString());
        } catch(Error ex) {
            LogUtils.error("[SceAgent.setPlayerSpeed] error: " + ex.toString());
        }
        return -1;
    }

    public final native long nGetServicePort(long service);
    public final native long nStartService(String name);
    public final native String nGetVersionName();
    public final native long nGetVersionCode();
    public final native int nGetDownloadSpeed(long service);
    public final native String nGetPlayUrl(long service, String url);
    public final native int nSetPlayerSpeed(long service, double speed);
}
