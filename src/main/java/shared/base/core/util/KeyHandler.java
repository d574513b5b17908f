/*
 * Gathers digit key presses in one buffer shared by consumeKey, the delayed confirm runnable and
 * reset, with all timing on a main-looper Handler. Each digit restarts a two-second timer. When
 * the timer fires, or OK arrives, confirm parses the buffer, empties it and reports the number.
 * The listener also hears the growing text after each digit, and "" when reset drops typed digits.
 * Callers share the one instance from getInstance.
 */
package shared.base.core.util;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Channel number entry from the remote's digit keys: digits gather (up to four) and are confirmed
 * with OK or after a pause; BACK drops them.
 */
public class KeyHandler {
    private static final KeyHandler INSTANCE = new KeyHandler();
    private static final int MAX_DIGITS = 4;
    private static final long CONFIRM_DELAY = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder digits = new StringBuilder();
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending confirm.
     */
    private final Runnable confirm = this::confirm;
    private Listener listener;

    public interface Listener {
        void onNumberConfirmed(int number);

        void onNumberInput(String input);
    }

    public static KeyHandler getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    /** Takes the key when it is a digit, or OK/BACK while digits are being typed. */
    public boolean consumeKey(int keyCode) {
        int digit = -1;
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            digit = keyCode - KeyEvent.KEYCODE_0;
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            digit = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
        }
        if (digit >= 0) {
            // A fifth digit starts a new number: after 1, 2, 3, 4 the key 5 leaves "5". This keeps
            // parseInt within four digits.
            if (digits.length() == MAX_DIGITS) {
                digits.setLength(0);
            }
            digits.append(digit);
            // Restarting the wait means the number is confirmed 2000 ms after the last digit, not
            // the first.
            handler.removeCallbacks(confirm);
            handler.postDelayed(confirm, CONFIRM_DELAY);
            if (listener != null) {
                listener.onNumberInput(digits.toString());
            }
            return true;
        }
        // With nothing typed, OK and BACK stay with the screen.
        if (digits.length() == 0) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            confirm();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset();
            return true;
        }
        return false;
    }

    private void confirm() {
        // Cancelling here keeps the timer from firing again after an OK press.
        handler.removeCallbacks(confirm);
        if (digits.length() == 0) {
            return;
        }
        // Leading zeros drop: "007" confirms as 7.
        int number = Integer.parseInt(digits.toString());
        digits.setLength(0);
        if (listener != null) {
            listener.onNumberConfirmed(number);
        }
    }

    /** Drops typed digits; the number on screen goes. */
    public void reset() {
        handler.removeCallbacks(confirm);
        boolean had = digits.length() > 0;
        digits.setLength(0);
        if (had && listener != null) {
            listener.onNumberInput("");
        }
    }
}
