package shared.base.core.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dialogs the app has up, by tag, so a screen can tell whether one shows and close one or all.
 */
public class DialogStack {
    private static final Map<String, DialogFragment> SHOWN = new LinkedHashMap<>();
    /**
     * Dialogs committed with show() but not yet added. Without this set, isShowing would take them
     * as closed and drop them.
     */
    private static final Set<DialogFragment> PENDING = new HashSet<>();

    /** Shows the dialog under the tag, replacing one shown under the same tag. */
    public static void show(DialogFragment dialog, FragmentManager fm, String tag) {
        // The old dialog is removed before the new one is stored, so dismiss cannot drop the new
        // entry.
        dismiss(tag);
        SHOWN.put(tag, dialog);
        try {
            dialog.showNow(fm, tag);
        } catch (IllegalStateException busy) {
            // Asked while the manager runs other transactions: it shows when they are done.
            PENDING.add(dialog);
            dialog.show(fm, tag);
        }
    }

    public static boolean isShowing(String tag) {
        DialogFragment dialog = SHOWN.get(tag);
        // Once added, a dialog is no longer pending.
        if (dialog != null && dialog.isAdded()) {
            PENDING.remove(dialog);
        }
        // A dialog that is neither added nor pending was closed elsewhere, so its entry goes.
        if (dialog != null && !dialog.isAdded() && !PENDING.contains(dialog)) {
            SHOWN.remove(tag);
            return false;
        }
        return dialog != null;
    }

    public static boolean hasDialog() {
        // The keys are copied because isShowing may remove entries while iterating.
        for (String tag : new ArrayList<>(SHOWN.keySet())) {
            if (isShowing(tag)) {
                return true;
            }
        }
        return false;
    }

    public static void dismiss(String tag) {
        DialogFragment dialog = SHOWN.remove(tag);
        // A pending dialog is dismissed too, so it cannot appear after being closed.
        if (dialog != null && (dialog.isAdded() || PENDING.remove(dialog))) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /** Closes every dialog; true when one was up. */
    public static boolean dismissAll() {
        List<String> tags = new ArrayList<>(SHOWN.keySet());
        boolean any = false;
        for (String tag : tags) {
            if (isShowing(tag)) {
                any = true;
            }
            dismiss(tag);
        }
        return any;
    }
}
