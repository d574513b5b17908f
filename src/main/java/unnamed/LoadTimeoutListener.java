package unnamed;

/**
 * Told when a stream did not start within the load timeout.
 */
public interface LoadTimeoutListener {
    /**
     * LivePresenter ignores both values and moves on to the next source.
     */
    void onTimeout(int what, int extra);
}
