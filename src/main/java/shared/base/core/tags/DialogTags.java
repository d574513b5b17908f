package shared.base.core.tags;

/**
 * Tags of dialogs that several parts of the app show or close.
 */
public class DialogTags {
    /** The tip dialogs (time-shift, menu and buffering tips). */
    public static final String TIPS_TAG = "tips";
}
