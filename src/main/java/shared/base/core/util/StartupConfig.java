package shared.base.core.util;

/**
 * How the home screen starts, as the backend's configuration says ("showChannelListOnStart").
 */
public class StartupConfig {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final StartupConfig INSTANCE = new StartupConfig();

    /** Open the channel list as soon as the home screen is up. */
    public volatile boolean showChannelListOnStart;

    public static StartupConfig getInstance() {
        return INSTANCE;
    }
}
