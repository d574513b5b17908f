package unnamed;

/**
 * The answer of EpgLoader.getEpg: the day's guide as JSON text, or failure.
 */
public interface EpgLoaderListener {
    void onSuccess(String result);

    /**
     * Called instead of onSuccess, with no reason passed along.
     */
    void onFail();
}
