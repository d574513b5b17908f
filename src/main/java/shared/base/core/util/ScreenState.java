package shared.base.core.util;

/**
 * Whether the home screen is in front and awake (between its start and its stop).
 */
public class ScreenState {
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without a lock.
     */
    private static volatile boolean awake;

    public static void setAwake(boolean value) {
        awake = value;
    }

    public static boolean isAwake() {
        return awake;
    }
}
