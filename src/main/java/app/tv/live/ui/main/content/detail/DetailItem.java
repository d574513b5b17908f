package app.tv.live.ui.main.content.detail;

/**
 * One option of a settings page. A switch (codes 1012 to 1018) flips; the others are choices of
 * one group, of which one is checked: a decoder (a DecoderMode), a source (its index) or a picture
 * size (codes 1005 to 1009).
 */
public class DetailItem {
    private final int code;
    private final String name;
    /**
     * decoder is set only for decoder choices and sourceIndex only for source choices. Both are
     * null otherwise.
     */
    private final Object decoder;
    private final Object sourceIndex;
    /**
     * This is the only field that changes. The adapter draws the row from it, so set it before
     * notifying.
     */
    private boolean checked;

    public DetailItem(int code, String name, boolean checked, Object decoder, Object sourceIndex) {
        this.code = code;
        this.name = name;
        this.checked = checked;
        this.decoder = decoder;
        this.sourceIndex = sourceIndex;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Object getDecoder() {
        return decoder;
    }

    public Object getSourceIndex() {
        return sourceIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A switch, shown as on or off, rather than one choice of a group. */
    public boolean isSwitch() {
        // This depends on every switch code being 1012 or more and every other code below that:
        // choices use 0, and picture sizes use 1005 to 1009.
        return code >= DetailItems.CODE_SHOW_NUMBER;
    }
}
