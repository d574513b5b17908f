package app.tv.live.ui.main.content.detail;

/**
 * One option of a settings page. A switch (codes 1012 to 1018) flips; the others are choices of
 * one group, of which one is checked: a decoder (primary link, a DecoderMode), a source (secondary
 * link, its index) or a picture size (codes 1005 to 1009).
 */
public class DetailItem {
    private final int code;
    private final String name;
    private final Object primaryLink;
    private final Object secondaryLink;
    private boolean checked;

    public DetailItem(int code, String name, boolean checked, Object primaryLink, Object secondaryLink) {
        this.code = code;
        this.name = name;
        this.checked = checked;
        this.primaryLink = primaryLink;
        this.secondaryLink = secondaryLink;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Object getPrimaryLink() {
        return primaryLink;
    }

    public Object getSecondaryLink() {
        return secondaryLink;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A switch, shown as on or off, rather than one choice of a group. */
    public boolean isSwitch() {
        return code >= DetailItems.CODE_SHOW_NUMBER;
    }
}
