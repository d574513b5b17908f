package unnamed;

import com.qy.lekan.home.d.BootModel;

/**
 * The start mode in force (set by the channel loader; the default mode until then).
 */
public class BootModelHolder {
    private static final BootModelHolder instance = new BootModelHolder();
    /**
     * Volatile so a model set by the loader's thread is seen by readers on other threads.
     */
    private volatile BootModel bootModel = new BootModel();

    public static BootModelHolder getInstance() {
        return instance;
    }

    public BootModel getBootModel() {
        return bootModel;
    }

    public void setBootModel(BootModel bootModel) {
        // Null resets to the default mode, so getBootModel never returns null.
        this.bootModel = bootModel == null ? new BootModel() : bootModel;
    }
}
