/*
 * Callback with one method taking a long; SPlayerManager.initSplayer hands it to the loader
 * through setLoadCallback.
 */
package com.norrovex.scloud;

public interface SPlayerLoadCallback {
    void loadComplete(long time);
}
