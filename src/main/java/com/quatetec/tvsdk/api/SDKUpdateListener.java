package com.quatetec.tvsdk.api;

import java.util.List;

/**
 * Told which of the SDK's plugins are ready after a load.
 */
public interface SDKUpdateListener {
    /**
     * loaded is a raw List, so this interface does not fix its element type.
     */
    void onResult(List loaded);
}
