package shared.base.core.util;

import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Remote keys that arrive other than from the remote (a broadcast with a key code), handed to the
 * screen that takes keys.
 */
public class KeyDispatcher {

    public interface KeyCallback {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public static KeyCallback keyCallback;

    /** Presses the key on the screen that takes keys; false when there is none. */
    public static boolean dispatch(int keyCode) {
        // The callback is read once, so a clear between the check and the call cannot leave it
        // null.
        KeyCallback callback = keyCallback;
        if (callback == null) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // Only a down event is made, with repeat 0; no up event follows.
        return callback.onKeyDown(keyCode, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
    }
}
