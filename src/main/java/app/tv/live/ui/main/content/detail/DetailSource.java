package app.tv.live.ui.main.content.detail;

/**
 * Which group of options a settings page lists: the current channel's sources, the decoder, the
 * picture's size, or the app's switches.
 */
public class DetailSource {
    public enum Type {
        Type_Source,
        Type_Decoder,
        Type_Ratio,
        Type_Common
    }

    /**
     * Set once at construction, so a page's kind never changes.
     */
    private final Type type;

    public DetailSource(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
