package unnamed;

/**
 * Told when the source plugin is ready (code 0) or could not be set up (code below 0).
 */
public interface InitCallback {
    /**
     * Zero means ready; any negative code means setup failed.
     */
    void onInitSDk(int code);
}
