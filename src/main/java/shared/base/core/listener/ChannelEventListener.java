package shared.base.core.listener;

import api.live.Advertisement;

/**
 * The home screen as the ads and the programme list see it.
 */
public interface ChannelEventListener {
    /**
     * Called on the main thread once an ad's delay is up.
     */
    void onAdReady(Advertisement.Ad ad);

    void onPopAdVisibility(boolean visible);

    void onDialogDismissed();

    void pausePlayList();

    void hideBackgrounds();
}
