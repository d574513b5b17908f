package shared.base.core.player;

import android.view.KeyEvent;

/**
 * The screen the player is on, as far as keys go: whether it takes BACK itself, and where keys the
 * player receives are passed on.
 */
public interface KeyEventListener {
    void onKeyHandled(int keyCode);

    /**
     * Returns true when the screen took BACK itself, as handleBack reports.
     */
    boolean consumeBackPress();

    void forwardKeyDown(int keyCode, KeyEvent event);
}
