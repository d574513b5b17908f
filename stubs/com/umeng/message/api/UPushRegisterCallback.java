package com.umeng.message.api;

/**
 * Stand-in for Umeng push's registration callback (not served).
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
