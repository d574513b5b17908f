package core.app.module.feature.ui.settings.model;

import app.tv.live.ui.main.content.detail.DetailSource;

/**
 * An entry of the menu's list: the page it opens (its type), its name, and for an options page
 * the options it lists.
 */
public class SettingItem {
    /**
     * Only Type_Detail entries carry a DetailSource. SettingDataProvider builds the others with
     * null.
     */
    public enum Type {
        Type_Personal,
        Type_Special,
        Type_Detail,
        Type_SelfBuild,
        Type_AboutUs,
        Type_Other,
        Type_AppReset
    }

    private final Type type;
    private final String name;
    private final DetailSource detailSource;

    /**
     * detailSource may be null.
     */
    public SettingItem(Type type, String name, DetailSource detailSource) {
        this.type = type;
        this.name = name;
        this.detailSource = detailSource;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The options an options page lists; null for the other entries. */
    public DetailSource getDetailSource() {
        return detailSource;
    }
}
