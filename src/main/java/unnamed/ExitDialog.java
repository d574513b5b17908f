package unnamed;

/**
 * Makes the live screen's exit dialog.
 */
public class ExitDialog {
    /**
     * Returns a new dialog on every call; the caller then sets its ExitListener.
     */
    public static ExitFragment newInstance() {
        return new ExitFragment();
    }
}
