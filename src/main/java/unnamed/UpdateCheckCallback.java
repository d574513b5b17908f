package unnamed;

/**
 * Told, once, whether the source plugin has a newer version than the one in use.
 */
public interface UpdateCheckCallback {
    /**
     * needUpdate is false also when the check fails or the answer names no plugin.
     */
    void checkCall(boolean needUpdate);
}
