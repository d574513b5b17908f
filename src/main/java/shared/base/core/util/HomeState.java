package shared.base.core.util;

/**
 * Whether the home screen is showing, so commands from outside know to play on it or to open it.
 */
public class HomeState {
    /**
     * volatile so a write on one thread is seen by readers on others.
     */
    private static volatile boolean showing;

    public static void setShowing(boolean value) {
        showing = value;
    }

    public static boolean isShowing() {
        return showing;
    }
}
