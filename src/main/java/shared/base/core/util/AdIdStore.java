package shared.base.core.util;

/**
 * The ad through which the viewer came to the membership pages, if any, so a purchase can be
 * credited to it.
 */
public class AdIdStore {
    private static final AdIdStore INSTANCE = new AdIdStore();
    private volatile String adId = "";

    public static AdIdStore getInstance() {
        return INSTANCE;
    }

    public void setAdId(String id) {
        adId = id == null ? "" : id;
    }

    public String getAdId() {
        return adId;
    }
}
