package com.quatetec.tvsdk.api;

/**
 * Receives the channel list the plugin loaded: a serialized {@code api.live.Channel.Plist}.
 */
public interface ChannelDataLoadCallback {
    /**
     * playlist holds the list's bytes as sent; decoding them is left to the receiver.
     */
    void onLoaded(byte[] playlist);

    void onFailed(String reason);
}
