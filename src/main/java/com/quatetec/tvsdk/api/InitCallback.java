package com.quatetec.tvsdk.api;

/**
 * Told how loading a TV SDK plugin ended: code 0 is success, anything else a failure.
 */
public interface InitCallback {
    /**
     * msg only accompanies the result. The code alone decides success.
     */
    void onResult(int code, String msg);
}
