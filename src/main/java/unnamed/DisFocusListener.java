package unnamed;

/**
 * A menu sub view (settings corner, self-built panel) gives focus up; the menu moves it back to
 * the category column.
 */
public interface DisFocusListener {
    /**
     * Takes no arguments; the listener alone decides where focus goes.
     */
    void onDisFocus();
}
